/*
 * Drives the home tab, the category list and the search screen in Robolectric against the local
 * shop server, checking what each screen shows and which screen each tap opens. Each test builds
 * an activity and waits with Net.until until the server answers have reached the views. It then
 * clicks views and reads the next started intent through the helpers. The row helpers skip header
 * and footer views, so the row numbers passed to them are zero-based data rows. Screens read and
 * write the static Conta fields, and the category test changes CLASS_TYPE mid-test to steer what
 * the next page request asks for.
 */
package com.evnotix.sellwineclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.homepage.ComGroupActivity;
import com.evnotix.sellwineclient.activity.homepage.SearchActivity;
import com.evnotix.sellwineclient.activity.homepage.WebActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.activity.homepage.WineListActivity;
import com.evnotix.sellwineclient.beans.WineFragListBean;
import com.evnotix.sellwineclient.config.Conta;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeCatalogueTest {

	@Before
	public void setUp() throws Exception {
		// Every screen here fills itself from the shop server's answers, so the server must be up
		// before any activity is built.
		ShopServer.start();
		// Statics outlive a test and the screens change them: the home category items set
		// CLASS_TYPE and the filter popup sets SECOND_TYPE. Each test therefore starts from
		// category 1 with no second filter.
		Conta.CLASS_TYPE = 1;
		Conta.SECOND_TYPE = 0;
		Conta.UPDOWN_TYPE = 1;
		Conta.LOGINTUAN_TAG = 1;
		// a phone that was touched is in touch mode, so lists lay out from their first (pull) header
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Consumes the next recorded activity start, so two calls check two starts in order. If
	 * nothing was started, the null intent fails with a NullPointerException rather than an
	 * assertion message.
	 */
	static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Rows of a list, header and footer views not counted. */
	static int rows(ListView l) {
		// On a list with a pull header and a load-more footer, 6 products give an adapter count of
		// 8, and 8 - 1 - 1 = 6 rows. With no adapter yet, before the first answer, this gives 0,
		// so polling it in Net.until does not throw.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static WineFragListBean row(ListView l, int row) {
		// The adapter positions include the header views, so data row 0 sits at position
		// getHeaderViewsCount().
		return (WineFragListBean) l.getAdapter().getItem(l.getHeaderViewsCount() + row);
	}

	/** Taps a row; answers the product id the detail screen was opened on. */
	static String open(ListView l, Activity a, int row) {
		// Row 2 under one header is adapter position 3. A freshly built adapter view stands in as
		// the clicked view, and the position is also passed as the item id.
		int p = l.getHeaderViewsCount() + row;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
		return next(a, WineDetailActivity.class).getStringExtra("id");
	}

	/** The list's "load more" footer. */
	static TextView footer(ListView l) {
		// The footer is the last adapter item, and its first child is taken to be the label that
		// shows the loading state.
		return (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
	}

	static void loadMore(ListView l) {
		footer(l).performClick();
	}

	/** The list of the fragment that replaced the one showing old, once it has n rows. */
	static ListView fresh(Activity a, ListView old, int n) {
		// A sort or a filter swaps in a new fragment with its own ListView. The wait therefore
		// needs a different instance as well as the row count, or the old list, already at n rows,
		// would pass at once.
		assertTrue(Net.until(() -> a.findViewById(R.id.lvWine) != old && rows(a.findViewById(R.id.lvWine)) == n));
		return a.findViewById(R.id.lvWine);
	}

	static void touch(View v, int action, float y) {
		// The arguments are the down time, the event time, the action, x fixed at 10, y, and meta
		// state 0. Only y matters for the pull gesture.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		// Calls the list's own touch handling directly, without dispatch through its parent.
		v.onTouchEvent(e);
		e.recycle();
	}

	/** Gives the phone a fresh network location fix. */
	static void setFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// A current timestamp makes the fix read as recent rather than stale.
		fix.setTime(System.currentTimeMillis());
		// The provider is enabled first so that a lookup of the last known location on it is
		// answered with this fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	@Test
	public void homeTabShowsServerDataAndLocationAndOpensEveryEntry() {
		setFix(31.23, 121.47);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		ViewPager banners = main.findViewById(R.id.asvp);
		// The product list and the banner pager come from separate answers, so the test waits for
		// both.
		assertTrue(Net.until(() -> rows(list) == 6 && banners.getAdapter() != null));
		// The top-left label shows the fix from setFix as "lat,lng".
		assertEquals("31.23,121.47", text(main, R.id.tv_left_toper));
		assertEquals(3, banners.getAdapter().getCount());
		// The first two banners lead to different screens: the first opens a web page and the
		// second a product detail.
		banners.getChildAt(0).performClick();
		assertEquals("http://www.wineshop.example/Home/WineEcec/1.html", next(main, WebActivity.class).getStringExtra("url"));
		banners.getChildAt(1).performClick();
		assertEquals("201", next(main, WineDetailActivity.class).getStringExtra("id"));
		assertEquals("301", open(list, main, 2));

		// pull down and release: the pull header stays open until the reload has arrived
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		// A 300-pixel drag down from y 100 to y 400, then release, is enough to trigger a reload.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		// Right after release the header is still expanded, which shows the reload is pending. It
		// collapses to height 0 only after the answer is in.
		assertTrue(header.getLayoutParams().height > 0);
		assertTrue(Net.until(() -> header.getLayoutParams().height == 0));
		// The reload replaces the rows instead of appending them, so there are still 6 rows, and
		// the last one opens product 601.
		assertEquals(6, rows(list));
		assertEquals("601", open(list, main, 5));

		// The order matters: the i-th item must set CLASS_TYPE to i + 1, so item_bj, the third
		// item, gives 3.
		int[] items = { R.id.item_pj, R.id.item_hj, R.id.item_bj, R.id.item_yj, R.id.item_yl, R.id.item_jj };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			next(main, WineListActivity.class);
			assertEquals(i + 1, Conta.CLASS_TYPE);
		}
		main.findViewById(R.id.item_tg).performClick();
		next(main, ComGroupActivity.class);
		main.findViewById(R.id.item_ps).performClick();
		Intent ps = next(main, WebActivity.class);
		assertEquals("http://www.shop.example/Home/WineDocument/driverDesc.html", ps.getStringExtra("url"));
		assertEquals(main.getString(R.string.dispssm), ps.getStringExtra("title"));
		main.findViewById(R.id.search).performClick();
		next(main, SearchActivity.class);
	}

	@Test
	public void categoryListShowsClassesAndBannersSortsFiltersPagesAndOpensRows() {
		// setUp left CLASS_TYPE at 1, so this list shows category 1.
		WineListActivity a = Robolectric.buildActivity(WineListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lvWine);
		ViewPager banners = a.findViewById(R.id.winelist_viewpager);
		// The class names on the buttons arrive separately from the rows and banners, so the wait
		// also covers the btn_2 label.
		assertTrue(Net.until(() -> rows(list) == 10 && banners.getAdapter() != null && text(a, R.id.btn_2).equals("包装")));
		assertEquals("品牌", text(a, R.id.btn_1));
		// Category 1 has two classes, so the third and fourth buttons are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_4).getVisibility());
		assertEquals(3, banners.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		assertEquals("101", next(a, WineDetailActivity.class).getStringExtra("id"));

		// Page 2 of category 1 holds 2 products and is appended to the first 10, giving 12 rows.
		// The last row opens product 112.
		loadMore(list);
		assertTrue(Net.until(() -> rows(list) == 12));
		assertEquals("112", open(list, a, 11));

		// Each sort button replaces the list fragment with page 1 in the new order: rbUp puts the
		// cheapest, 45.00, first and rbDown the dearest, 135.00.
		a.findViewById(R.id.rbUp).performClick();
		ListView up = fresh(a, list, 10);
		assertEquals("45.00", row(up, 0).getProduct_price());
		a.findViewById(R.id.rbDown).performClick();
		ListView down = fresh(a, up, 10);
		assertEquals("135.00", row(down, 0).getProduct_price());
		// Opening a row passes that row's own product id, not a fixed one.
		assertEquals(row(down, 3).getProduct_ID(), open(down, a, 3));

		a.findViewById(R.id.btn_2).performClick();
		// btn_2 opens a popup whose grid lists the values of that class. Item 1 is the second
		// value, and no item view is needed for the click.
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
		grid.performItemClick(null, 1, 1);
		// The chosen value gives a filtered list of 5 rows, stores its id 105 in SECOND_TYPE and
		// becomes the button's label.
		fresh(a, down, 5);
		assertEquals(105, Conta.SECOND_TYPE);
		assertEquals("瓶装", text(a, R.id.btn_2));
		assertEquals(View.GONE, a.findViewById(R.id.btn_3).getVisibility());
	}

	@Test
	public void categoryKeepsPageNumberAfterEmptyOrFailedPageAndHidesButtonsAndBannersItHasNot() throws Exception {
		// Category 4 is index 3 of the stored categories array, which is zero-based.
		Conta.CLASS_TYPE = 4;
		JsonObject category = Acc.stored("categories").get(3).getAsJsonObject();
		// The banners of category 4 are cut to one for this activity's load only. The finally puts
		// the full array back, so later loads see all of them again.
		JsonArray banners = category.getAsJsonArray("banners"), one = new JsonArray();
		one.add(banners.get(0));
		category.add("banners", one);
		WineListActivity a;
		try {
			a = Robolectric.buildActivity(WineListActivity.class).setup().get();
			ViewPager pager = a.findViewById(R.id.winelist_viewpager);
			assertTrue(Net.until(() -> pager.getAdapter() != null));
			assertEquals(1, pager.getAdapter().getCount());
		} finally {
			category.add("banners", banners);
		}
		ListView list = a.findViewById(R.id.lvWine);
		// Category 4 has 3 products and one class, so only btn_1 is shown.
		assertTrue(Net.until(() -> rows(list) == 3 && text(a, R.id.btn_1).equals("种类")));
		for (int id : new int[] { R.id.btn_2, R.id.btn_3, R.id.btn_4 }) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
		// With the http proxy unreachable, the page-2 request fails, and the footer goes back to
		// its idle label.
		Net.unreachable("http", () -> {
			loadMore(list);
			assertTrue(Net.until(() -> footer(list).getText().toString().equals("点击加载更多")));
		});
		// The retry reaches the server, but category 4 has no page 2, so the list stays at 3 rows.
		loadMore(list);
		assertTrue(Net.until(() -> footer(list).getText().toString().equals("点击加载更多")));
		assertEquals(3, rows(list));
		// page 2 failed, then was empty; it is asked again next time, now of a category that has a second page
		Conta.CLASS_TYPE = 1;
		// The 2 new rows end with product 112, category 1's last page-2 item. This shows the list
		// asked for page 2 again instead of moving past it.
		loadMore(list);
		assertTrue(Net.until(() -> rows(list) == 5));
		assertEquals("112", row(list, 4).getProduct_ID());

		Conta.CLASS_TYPE = 4;
		// Sorting reloads the list for category 4, and it shows 3 rows with its single class
		// button again.
		a.findViewById(R.id.rbUp).performClick();
		fresh(a, list, 3);
		assertEquals(View.GONE, a.findViewById(R.id.btn_3).getVisibility());
	}

	@Test
	public void searchRefusesEmptyTermFindsSortsPagesStoresAndClearsHistory() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText term = s.findViewById(R.id.search_edit);
		View go = s.findViewById(R.id.title_tv_right);
		ListView list = s.findViewById(R.id.search_list);
		// With the term still empty, a tap only shows the nosearch toast and sends no search.
		go.performClick();
		assertEquals(s.getString(R.string.nosearch), ShadowToast.getTextOfLatestToast());

		term.setText("啤酒");
		go.performClick();
		assertTrue(Net.until(() -> rows(list) == 10));
		loadMore(list);
		// Page 2 adds one row, 10 + 1 = 11, and each row's title holds the term.
		assertTrue(Net.until(() -> rows(list) == 11));
		for (int i = 0; i < 11; i++) {
			assertTrue(row(list, i).getProduct_title().contains("啤酒"));
		}
		assertEquals("112", open(list, s, 10));
		// The sort buttons reload page 1, so the list drops back from 11 rows to 10.
		s.findViewById(R.id.srUp).performClick();
		assertTrue(Net.until(() -> rows(list) == 10 && row(list, 0).getProduct_price().equals("45.00")));
		s.findViewById(R.id.srDown).performClick();
		assertTrue(Net.until(() -> rows(list) == 10 && row(list, 0).getProduct_price().equals("135.00")));

		term.setText("威士忌");
		go.performClick();
		assertTrue(Net.until(() -> rows(list) == 1));
		// A term with no match shows the noFound view instead of rows.
		term.setText("威士忌&啤酒");
		go.performClick();
		assertTrue(Net.until(() -> s.findViewById(R.id.noFound).getVisibility() == View.VISIBLE));
		term.setText("啤酒");
		go.performClick();
		assertTrue(Net.until(() -> rows(list) == 10));
		term.setText("葡萄柚");
		go.performClick();
		assertTrue(Net.until(() -> s.findViewById(R.id.noFound).getVisibility() == View.VISIBLE));

		// A new screen reads the stored history. The five searches are 啤酒, 威士忌, 威士忌&啤酒, 啤酒 and
		// 葡萄柚, and four entries appear, newest first. 啤酒 is stored once and keeps its first place
		// at the end, so a repeated term is not moved forward. The empty term of the first tap is
		// not stored.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = again.findViewById(R.id.searchlist_history);
		String[] shown = new String[history.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) history.getAdapter().getItem(i);
		}
		assertEquals(Arrays.asList("葡萄柚", "威士忌&啤酒", "威士忌", "啤酒"), Arrays.asList(shown));
		// Clearing empties the list and hides the history block, and a later screen still finds no
		// history.
		again.findViewById(R.id.clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.history_layout).getVisibility());
		assertEquals(View.GONE, Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.history_layout).getVisibility());
	}
}
