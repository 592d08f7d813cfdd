/*
 * Robolectric tests for a signed-in user's screens, run against the local test server: editing the
 * name, adding, editing and deleting an address with its district-based price, sending feedback,
 * the settings pages, and a collection list with paging and swipe-to-delete. Before each test a
 * fresh user is created on the server and signed in through Acc.signIn, so the app sees a stored
 * token without using the login screen. Results are checked in the UI and on the server, either
 * through its HTTP API or through its stored records.
 */
package com.evnotix.sellwineclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.activity.meactivity.AddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.BaikeContentActivity;
import com.evnotix.sellwineclient.activity.meactivity.ChangePasswordActivity;
import com.evnotix.sellwineclient.activity.meactivity.ChangeaddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.FeedbackActivity;
import com.evnotix.sellwineclient.activity.meactivity.InformationActivity;
import com.evnotix.sellwineclient.activity.meactivity.SettingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evnotix.sellwineclient.activity.meactivity.MycollectionActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	private String phone, token;

	@Before
	public void user() throws Exception {
		ShopServer.start();
		phone = Acc.newUser("secret");
		// The token is kept for the direct server calls that check results.
		token = Acc.signIn(phone, "secret");
	}

	@Test
	public void profileShowsServerDataAndSavesNewName() throws Exception {
		MainActivity main = Acc.open(MainActivity.class, null);
		Acc.click(main.findViewById(R.id.rbMe));
		TextView shown = main.findViewById(R.id.xs_mobile);
		// The Me tab shows the stored user_name, which signIn set to the phone.
		assertEquals(phone, shown.getText().toString());
		Acc.click(main.findViewById(R.id.button_icon));
		InformationActivity info = Acc.open(InformationActivity.class, Acc.opened(main, InformationActivity.class));
		TextView name = info.findViewById(R.id.info_name);
		// The profile fills in after its request returns, so the test waits for the name.
		Acc.until(() -> phone.equals(name.getText().toString()));
		// The default nickname ends with the phone's last four digits, e.g. 13500001234 gives 1234
		// from substring(7).
		assertEquals("用户" + phone.substring(7), Acc.text(info, R.id.info_nickname));
		String nn = "酒客" + phone.substring(7);
		name.setText(nn);
		// Saving updates the main screen's name, the stored preference and the server record, and
		// all three are checked.
		Acc.click(info.findViewById(R.id.btn_save));
		Acc.until(info::isFinishing);
		assertEquals(nn, shown.getText().toString());
		assertEquals(nn, Acc.prefs().getString("user_name", null));
		assertEquals(nn, Acc.json("LiquorUserAPI/getUserInfoById", "usertoken=" + token).getAsJsonObject("data").get("user_name").getAsString());
	}

	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		Acc.open(MainActivity.class, null);
		// Waits until opening main has stored ADDRESS in the preferences before the address screen
		// is built.
		Acc.until(() -> Acc.prefs().getString("ADDRESS", null) != null);
		// The controller is kept so pause and resume can make the screen reload its list.
		ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("type", "1")).setup();
		AddressActivity a = c.get();
		ListView list = a.findViewById(R.id.lv_address);
		Acc.until(() -> list.getAdapter() != null);
		// A new user starts with no addresses.
		assertEquals(0, list.getCount());

		Acc.click(a.findViewById(R.id.btn_add_address));
		ChangeaddressActivity add = Acc.open(ChangeaddressActivity.class, Acc.opened(a, ChangeaddressActivity.class));
		Acc.type(add, R.id.change_pname, "李四");
		Acc.type(add, R.id.change_phone, "13912345678");
		Acc.type(add, R.id.change_detail, "南京东路1号");
		// When adding, the delete button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
		district(add, "黄浦区");
		Acc.click(add.findViewById(R.id.btn_save));
		Acc.until(add::isFinishing);
		assertEquals("黄浦区南京东路1号", row(c, list));
		// The server sets the price from the district: 3.00 for the first district chosen, and
		// 8.00 after the edit to the second.
		assertEquals("3.00", server().get("price").getAsString());

		// Tapping the first row opens it for editing with its saved fields.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChangeaddressActivity edit = Acc.open(ChangeaddressActivity.class, Acc.opened(a, ChangeaddressActivity.class));
		assertEquals("李四", Acc.text(edit, R.id.change_pname));
		district(edit, "闵行区");
		Acc.click(edit.findViewById(R.id.btn_save));
		Acc.until(edit::isFinishing);
		assertEquals("闵行区南京东路1号", row(c, list));
		assertEquals("8.00", server().get("price").getAsString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		ChangeaddressActivity del = Acc.open(ChangeaddressActivity.class, Acc.opened(a, ChangeaddressActivity.class));
		Acc.click(del.findViewById(R.id.btn_delete));
		Acc.until(del::isFinishing);
		// Resuming makes the screen fetch the list again, which should now be empty.
		c.pause().resume();
		Acc.until(() -> list.getCount() == 0);
		assertEquals(0, Acc.json("Home/WineAddress/getUserAddressList", "userToken=" + token).getAsJsonArray("data").size());
	}

	private JsonObject server() throws Exception {
		return Acc.json("Home/WineAddress/getUserAddressList", "userToken=" + token).getAsJsonArray("data").get(0).getAsJsonObject();
	}

	/**
	 * Pauses and resumes the screen, waits for a new adapter holding exactly one row, and returns
	 * that row's address text, which joins the district and the detail.
	 */
	private static String row(ActivityController<?> c, ListView list) {
		ListAdapter old = list.getAdapter();
		c.pause().resume();
		Acc.until(() -> list.getAdapter() != old && list.getChildCount() == 1);
		return ((TextView) list.getChildAt(0).findViewById(R.id.address_name)).getText().toString();
	}

	/**
	 * Taps the district field, expects a chooser of five items, taps the one matching name, and
	 * checks that the field now shows it.
	 */
	private static void district(ChangeaddressActivity a, String name) {
		Acc.click(a.findViewById(R.id.change_address));
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(5, items.getCount());
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(items.getItemAtPosition(i))) {
				items.performItemClick(null, i, i);
			}
		}
		Net.until(() -> true);
		assertEquals(name, Acc.text(a, R.id.change_address));
	}

	@Test
	public void feedbackNeedsTextAndIsStored() throws Exception {
		int before = Acc.stored("feedback").size();
		FeedbackActivity f = Acc.open(FeedbackActivity.class, null);
		// Whitespace-only text counts as empty feedback.
		Acc.type(f, R.id.feedback_content, "  ");
		Acc.click(f.findViewById(R.id.btn_feedback));
		Acc.toast("请输入反馈内容");
		Acc.type(f, R.id.feedback_content, "配送很快 " + phone);
		Acc.click(f.findViewById(R.id.btn_feedback));
		Acc.until(f::isFinishing);
		JsonArray all = Acc.stored("feedback");
		assertEquals(before + 1, all.size());
		JsonObject last = all.get(all.size() - 1).getAsJsonObject();
		// Content and mobile are joined and compared in one assertion; the stored mobile is the
		// user's phone.
		assertEquals("配送很快 " + phone + phone, last.get("content").getAsString() + last.get("mobile").getAsString());
	}

	@Test
	public void settingsShowVersionUpdateCheckPagesAndPasswordChange() {
		SettingActivity s = Acc.open(SettingActivity.class, null);
		assertEquals("v1.0", Acc.text(s, R.id.vercode));
		Acc.click(s.findViewById(R.id.btn_check));
		Acc.toast("已是最新版本");
		int[] ids = { R.id.btn_guanyume, R.id.btn_shuoming, R.id.btn_relation };
		String[] titles = { "关于我们", "企业合作说明", "联系我们" };
		// Each page name goes into the document URL that the web view must load.
		String[] pages = { "aboutus", "companyDesc", "contentus" };
		for (int i = 0; i < 3; i++) {
			Acc.click(s.findViewById(ids[i]));
			BaikeContentActivity page = Acc.open(BaikeContentActivity.class, Acc.opened(s, BaikeContentActivity.class));
			assertEquals(titles[i], Acc.text(page, R.id.title_text));
			assertEquals("http://www.wineshop.example/Home/WineDocument/" + pages[i] + ".html",
					shadowOf((WebView) page.findViewById(R.id.wv_baike)).getLastLoadedUrl());
		}
		Acc.click(s.findViewById(R.id.btn_changepassword));
		Acc.opened(s, ChangePasswordActivity.class);
	}

	@Test
	public void collectionListsPagesOpensAndDeletesBySwipe() throws Exception {
		// Twelve products, two more than the first page holds.
		String[] ids = { "101", "102", "103", "201", "202", "203", "301", "302", "303", "401", "402", "403" };
		for (String id : ids) {
			Acc.http("Home/WineCollect/addCollect", "usertoken=" + token + "&productid=" + id);
		}
		// With https out of reach, the collection screen shows its load-error toast.
		Net.unreachable("https", () -> {
			Acc.open(MycollectionActivity.class, null);
			Acc.toast("网络加载异常，请稍后再试");
		});
		MycollectionActivity a = Acc.open(MycollectionActivity.class, null);
		ListView list = a.findViewById(R.id.swipelv);
		// The first page shows 10 rows, and the empty note stays hidden.
		Acc.until(() -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.LL_yincan).getVisibility());
		// The first row's title must appear in the server's page-1 JSON, directly before the price
		// key.
		assertTrue(Acc.http("Home/WineCollect/collectList", "usertoken=" + token + "&page=1")
				.contains("\"Product_title\":\"" + ((TextView) list.getChildAt(0).findViewById(R.id.coll_title)).getText() + "\",\"Product_price"));
		// Up to three drags from near the bottom to the top scroll to the end, where the list
		// loads the second page.
		for (int i = 0; i < 3 && list.getCount() < 12; i++) {
			drag(list, list.getHeight() - 5, 5, true);
		}
		Acc.until(() -> list.getCount() == 12);
		list.setSelection(0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The first row is product 403, the one added last.
		assertEquals("403", Acc.opened(a, WineDetailActivity.class).getStringExtra("id"));

		// Row 1 is product 402, whose absence is checked after the delete.
		View row = list.getChildAt(1);
		TextView del = find(row, "删除");
		assertFalse(del.isShown());
		// A horizontal drag from the row's middle towards the left edge reveals its delete button.
		drag(list, row.getTop() + row.getHeight() / 2, 0, false);
		// The row is found again because the swipe may have re-bound the list's children.
		del = find(list.getChildAt(1), "删除");
		assertTrue(del.isShown());
		Acc.click(del);
		Acc.toast("取消收藏成功");
		// Deleting drops the count from 12 to 11.
		assertEquals(11, list.getCount());
		assertFalse(Acc.http("Home/WineCollect/collectList", "usertoken=" + token + "&page=1").contains("\"402\""));
	}

	@Test
	public void emptyCollectionShowsTheEmptyNote() {
		MycollectionActivity a = Acc.open(MycollectionActivity.class, null);
		Acc.until(() -> a.findViewById(R.id.LL_yincan).getVisibility() == View.VISIBLE);
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text; returns null if none
	 * matches.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Sends DOWN, ten MOVE steps 50 ms apart and UP at 600 ms, then idles the looper for 2 s so
	 * scrolls and loads finish. A vertical drag moves y from fromY to toY at the centre x; a
	 * horizontal drag keeps fromY and moves x from the centre to 5. For example, with fromY 800
	 * and toY 5, step 5 is at y 402.5.
	 */
	private static void drag(ListView list, int fromY, int toY, boolean vertical) {
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = vertical ? fromY + (toY - fromY) * i / 10f : fromY;
			// Example: for a width of 1080, x is 540, and step i is at 540 - 535 * i / 10,
			// reaching 5 at i = 10.
			float xx = vertical ? x : x - (x - 5) * i / 10f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, xx, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, vertical ? x : 5, vertical ? toY : fromY, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
