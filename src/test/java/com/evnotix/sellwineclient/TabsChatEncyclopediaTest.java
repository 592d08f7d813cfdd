/*
 * Robolectric tests of the main screen's five tabs, the encyclopedia lists and pages, the cart
 * badge, the double-back exit and the customer-service chat, all run against ShopServer started in
 * setUp. Tests open MainActivity through open(), which keeps the controller in ctrl for later
 * pause, resume or new intents. They drive it with click(), which idles the main looper after each
 * click. The chat tests reach the conversation screen through resolved intents and inspect its
 * views by child position.
 */
package com.evnotix.sellwineclient;

import static android.os.Looper.getMainLooper;
import static com.evnotix.sellwineclient.HomeCatalogueTest.setFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.homepage.SOSOLocationActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.activity.meactivity.BaikeContentActivity;
import com.evnotix.sellwineclient.activity.meactivity.BaikelvActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.beans.BaikeBean;
import com.evnotix.sellwineclient.config.Conta;

import io.rong.imkit.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TabsChatEncyclopediaTest {
	private static final String FAIL = "网络加载异常，请稍后再试";
	/**
	 * The array is ordered by tab tag: TABS[t] selects the tab tagged String.valueOf(t). For
	 * example, TABS[3], the cart button, gives tag "3".
	 */
	private static final int[] TABS = { R.id.rbHomePage, R.id.rbMessage, R.id.rbMe, R.id.rbShopingCart, R.id.rbEncyclopedia };
	private Context app;
	private ActivityController<MainActivity> ctrl;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		app = RuntimeEnvironment.getApplication();
		// Conta's static fields outlive a single test, so each test starts from LOGINTME_TAG 2 and
		// an empty TAGER_ID. The chat tests then wait for TAGER_ID to become kefu001.
		Conta.LOGINTME_TAG = 2;
		Conta.TAGER_ID = "";
	}

	private void open() {
		ctrl = Robolectric.buildActivity(MainActivity.class).setup();
		main = ctrl.get();
	}

	private void click(int id) {
		click(main, id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the work the click posted, so the caller can assert on its result at once.
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String tab() {
		return ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	private int icon(int id) {
		// Index 1 of the relative compound drawables is the top one. The shadow reports the
		// resource the drawable was loaded from, so filled and outline icons can be told apart.
		return shadowOf(((RadioButton) main.findViewById(id)).getCompoundDrawablesRelative()[1]).getCreatedFromResId();
	}

	/**
	 * Logs in through the real login screen and waits until that screen finishes. Returns the
	 * userToken saved in the userconfig preferences, or null if none was saved.
	 */
	private String login() {
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) la.findViewById(R.id.login_phone)).setText("13800138000");
		((EditText) la.findViewById(R.id.login_password)).setText("123456");
		la.findViewById(R.id.btn_login).performClick();
		assertTrue(Net.until(la::isFinishing));
		return app.getSharedPreferences("userconfig", Context.MODE_PRIVATE).getString("userToken", null);
	}

	@Test
	public void encyclopediaTabListsLatestEntriesAndOpensOne() {
		open();
		click(R.id.rbEncyclopedia);
		ListView lv = main.findViewById(R.id.lv_baike);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("白酒与健康：适量饮酒的学问", text(lv.getAdapter().getView(0, null, lv), R.id.baike_content));
		assertEquals("威士忌的产区与风格", text(lv.getAdapter().getView(1, null, lv), R.id.baike_content));
		// Clicking row 1 must start BaikeContentActivity. That started intent is then built into
		// the page to check its title and loaded url.
		lv.performItemClick(null, 1, 1);
		BaikeContentActivity page = Robolectric.buildActivity(BaikeContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("百科", text(page, R.id.title_text));
		assertEquals("http://www.wineshop.example/Home/WineEcec/2.html", shadowOf((WebView) page.findViewById(R.id.wv_baike)).getLastLoadedUrl());
	}

	@Test
	public void eachCategoryListsOnlyItsType() {
		open();
		click(R.id.rbEncyclopedia);
		int[] buttons = { R.id.bk_health, R.id.bk_knowledge, R.id.bk_entertainment, R.id.bk_food };
		// Button i opens the list of type i + 1: health gives "1", knowledge "2", entertainment
		// "3" and food "4". Each list must hold two entries.
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			BaikelvActivity a = Robolectric.buildActivity(BaikelvActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			ListView lv = a.findViewById(R.id.lv_baikelv);
			assertTrue(Net.until(() -> lv.getAdapter() != null));
			assertEquals(2, lv.getAdapter().getCount());
			for (int j = 0; j < 2; j++) {
				assertEquals(String.valueOf(i + 1), ((BaikeBean.Baike) lv.getAdapter().getItem(j)).type);
			}
			// The started page must carry the clicked row's weburl as its weburl extra.
			lv.performItemClick(null, 1, 1);
			Intent page = shadowOf(a).getNextStartedActivity();
			assertEquals(BaikeContentActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(((BaikeBean.Baike) lv.getAdapter().getItem(1)).weburl, page.getStringExtra("weburl"));
		}
	}

	@Test
	public void failedLoadsShowTheirToast() throws Exception {
		Net.unreachable("http", () -> {
			open();
			// Opening the main screen alone must not show the failure toast.
			shadowOf(getMainLooper()).idle();
			assertFalse(ShadowToast.showedToast(FAIL));
			click(R.id.rbEncyclopedia);
			assertTrue(Net.until(() -> ShadowToast.showedToast(FAIL)));
			// The toast is cleared so the next check needs a new toast from BaikelvActivity rather
			// than the tab's earlier one.
			ShadowToast.reset();
			Robolectric.buildActivity(BaikelvActivity.class, new Intent(app, BaikelvActivity.class).putExtra("enectype", "1")).setup();
			assertTrue(Net.until(() -> ShadowToast.showedToast(FAIL)));
		});
	}

	@Test
	public void tabButtonsShowTheirTabIconAndTitleBar() {
		// With 1, this test expects the message tab to open directly. With the setUp value 2, it
		// first starts LoginActivity.
		Conta.LOGINTME_TAG = 1;
		open();
		int[] off = { R.drawable.home, R.drawable.news, R.drawable.my, R.drawable.shooping, R.drawable.encyclopedias };
		int[] on = { R.drawable.home_fill, R.drawable.news_fill, R.drawable.my_fill, R.drawable.shooping_fill, R.drawable.encyclopedias_fill };
		// A null entry marks a tab whose title bar must be hidden: home (0) and me (2).
		String[] title = { null, "消息", null, "购物车", "百科" };
		// Starts on the home tab, visits every other tab and ends back on home, so every tab, home
		// included, is reached by a click.
		for (int t : new int[] { 1, 2, 3, 4, 0 }) {
			click(TABS[t]);
			assertEquals(String.valueOf(t), tab());
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tab()).isVisible());
			for (int b = 0; b < 5; b++) {
				assertEquals(b == t ? on[b] : off[b], icon(TABS[b]));
			}
			assertEquals(title[t] != null, main.findViewById(R.id.titleBar).getVisibility() == View.VISIBLE);
			if (title[t] != null) {
				assertEquals(title[t], text(main, R.id.title_text));
			}
			// The right-hand button is visible only on the message tab. Its text is checked after
			// the loop, while it is hidden on home.
			assertEquals(t == 1, main.findViewById(R.id.title_tv_right).getVisibility() == View.VISIBLE);
		}
		assertEquals("客服", text(main, R.id.title_tv_right));
	}

	@Test
	public void badgeFollowsCartAndDetailCartBoxOpensCartTab() throws Exception {
		open();
		TextView badge = main.findViewById(R.id.shop_number);
		assertEquals(View.GONE, badge.getVisibility());
		WineDetailActivity d = Robolectric.buildActivity(WineDetailActivity.class, new Intent(app, WineDetailActivity.class).putExtra("id", "101")).setup().get();
		// The detail page fills in the name once its product has loaded; only then is the
		// add-to-cart button clicked.
		assertTrue(Net.until(() -> text(d, R.id.prodect_name).length() > 0));
		click(d, R.id.bt_intoShop);
		// The badge lives in MainActivity but follows a cart change made from the detail page.
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		click(d, R.id.shopping_box);
		Intent back = shadowOf(d).getNextStartedActivity();
		// only an existing singleTask MainActivity gets the intent in onNewIntent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// newIntent hands the intent to the existing MainActivity, which must then switch to the
		// cart tab, tag "3".
		ctrl.newIntent(back);
		shadowOf(getMainLooper()).idle();
		assertEquals("3", tab());
		assertEquals("购物车", text(main, R.id.title_text));
		assertEquals(R.drawable.shooping_fill, icon(R.id.rbShopingCart));
		assertEquals(R.drawable.home, icon(R.id.rbHomePage));
		ListView cart = main.findViewById(R.id.lv_shoppingcart);
		assertEquals(1, cart.getAdapter().getCount());
		// A fresh row view from the adapter is enough to click its delete button. Removing the
		// only item must hide the badge again.
		cart.getAdapter().getView(0, null, cart).findViewById(R.id.gwc_delete).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void doubleBackExitsOnlyWithinTwoSeconds() throws Exception {
		open();
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Presses at about 0 ms and 2100 ms fall outside the two-second window. So the second
		// press counts as a first press again, and only the quick third press finishes the
		// activity.
		Thread.sleep(2100);
		back();
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	/** Resolves the chat link as the phone does and opens the conversation screen it names. */
	private Activity conversation(Intent link) {
		assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		return Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
	}

	/** The conversation screen's views: title, message list, then the extension buttons. */
	private static ViewGroup screen(Activity chat) {
		return (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static ListView sendLocation(Activity chat) {
		ViewGroup screen = screen(chat);
		// The last extension button is the one these tests use to send the location.
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		return (ListView) screen.getChildAt(1);
	}

	private static String sender(ListView lv, int row) {
		return ((TextView) ((ViewGroup) lv.getAdapter().getView(row, null, lv)).getChildAt(0)).getText().toString();
	}

	@Test
	public void messagesNeedLoginThenServiceChatOpensAndIsListed() throws Exception {
		// With this on, starting an activity whose intent resolves to nothing throws, so every
		// chat link is checked against the manifest.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open();
		click(R.id.rbMessage);
		// Without login, the message tab starts LoginActivity and leaves the home tab, tag "0",
		// selected.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", tab());
		login();
		click(R.id.rbMessage);
		assertEquals("1", tab());
		// The service target id is waited for before the right-hand button opens the chat.
		assertTrue(Net.until(() -> "kefu001".equals(Conta.TAGER_ID)));
		click(R.id.title_tv_right);
		Activity chat = conversation(shadowOf(main).getNextStartedActivity());
		assertEquals("在线客服", ((TextView) screen(chat).getChildAt(0)).getText().toString());
		setFix(30.5, 114.3);
		ListView messages = sendLocation(chat);
		// The user logged in after the app started, so the provider does not know them: the name comes from the cache.
		assertEquals("张明", sender(messages, messages.getAdapter().getCount() - 1));
		// The message list is read only after MainActivity has gone through pause and resume.
		ctrl.pause().resume();
		ListView lv = main.findViewById(R.id.lv_message);
		int row = -1;
		// Keeps the last row whose item is 在线客服; row stays -1 when there is none.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			row = "在线客服".equals(lv.getAdapter().getItem(i)) ? i : row;
		}
		assertTrue(row >= 0);
		lv.performItemClick(null, row, row);
		assertEquals("kefu001", shadowOf(main).getNextStartedActivity().getData().getQueryParameter("targetId"));
	}

	@Test
	public void serviceChatSendsLocationThatOpensItsPlace() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		login();
		open();
		assertTrue(Net.until(() -> "kefu001".equals(Conta.TAGER_ID)));
		click(R.id.rbMe);
		click(R.id.button_service);
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals("kefu001", link.getData().getQueryParameter("targetId"));
		Activity chat = conversation(link);
		ListView lv = sendLocation(chat);
		// Messages are kept per conversation for the whole process, so earlier ones may be listed.
		int n = lv.getAdapter().getCount();
		// No fix has been set yet in this test, so this first send is expected to show the
		// 无法获取当前位置 toast.
		assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
		setFix(31.24, 121.49);
		sendLocation(chat);
		// After setFix, the second send adds exactly one row, at index n.
		assertEquals(n + 1, lv.getAdapter().getCount());
		assertEquals("张明", sender(lv, n));
		// Clicking the location row must open SOSOLocationActivity, which shows the sent
		// coordinates as its name and as labelled latitude and longitude.
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
		SOSOLocationActivity s = Robolectric.buildActivity(SOSOLocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("31.24,121.49", text(s, R.id.location_name));
		assertEquals("纬度：31.24  经度：121.49", text(s, R.id.location_latlng));
	}
}
