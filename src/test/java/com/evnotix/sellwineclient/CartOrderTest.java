/*
 * Robolectric tests that drive the cart, order confirmation, coupon, address, my-orders, re-order
 * and rating screens against ShopServer, which setUp starts before each test. Small helpers call
 * the server's HTTP endpoints directly to create users, addresses and orders and to read orders
 * back. Other helpers move between screens: open builds the activity a screen just started from
 * its intent, and answer hands a finished sub screen's result back to its starter. Cart rows are
 * seeded through DBManager, and a login is set up by writing a token to the "userconfig"
 * preferences. Results that arrive later are polled with Net.until, and Net.unreachable runs a
 * block with one URL scheme out of reach.
 */
package com.evnotix.sellwineclient;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.homepage.EvaluationActivity;
import com.evnotix.sellwineclient.activity.homepage.ProCommentActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.activity.meactivity.BeizhuActivity;
import com.evnotix.sellwineclient.activity.meactivity.ChangeaddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.activity.meactivity.MyorderActivity;
import com.evnotix.sellwineclient.activity.meactivity.OrderAddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.OrderdetailActivity;
import com.evnotix.sellwineclient.activity.meactivity.PingjiaActivity;
import com.evnotix.sellwineclient.activity.meactivity.QuerenOrderActivity;
import com.evnotix.sellwineclient.activity.meactivity.ReOrderActivity;
import com.evnotix.sellwineclient.activity.meactivity.VouchersDetailActivity;
import com.evnotix.sellwineclient.adapter.ReOrderAdapter;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.beans.VourchersBean;
import com.evnotix.sellwineclient.db.DBManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {
	/**
	 * Toast text the screens show when a request fails; the tests that run under Net.unreachable
	 * wait for it.
	 */
	static final String FAIL = "网络加载异常，请稍后再试";
	Context app;
	DBManager db;
	/**
	 * phone holds the number newUser last registered and detail the street line address last
	 * created; later steps match rows and check addresses against them, so each call overwrites
	 * them.
	 */
	String phone, detail;

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		app = RuntimeEnvironment.getApplication();
		db = new DBManager(app);
	}

	/**
	 * Resolves a relative path against the shop base URL, and uses a path that already starts with
	 * "http" as is. With name/value pairs it sends them as a form body, which makes
	 * HttpURLConnection use POST; without pairs it is a plain GET. Returns the response body as
	 * UTF-8 text.
	 */
	static String http(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : "http://www.wineshop.example/" + path).openConnection();
		if (kv.length > 0) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				// kv must hold names and values in alternating order; values are URL-encoded, so
				// ("a", "1 2", "b", "c") becomes "a=1+2&b=c".
				b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
			}
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes(UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/**
	 * Parses the reply of http as one JSON object; a reply that is not an object makes
	 * getAsJsonObject throw.
	 */
	static JsonObject json(String path, String... kv) throws Exception {
		return JsonParser.parseString(http(path, kv)).getAsJsonObject();
	}

	/** Registers a new user and logs it in; its phone in {@code phone}. */
	String newUser() throws Exception {
		// Builds an 11-digit number: the microsecond clock modulo 90000000 plus 10000000 lies in
		// 10000000..99999999, so a remainder of 5 gives "13510000005", keeping users of different
		// runs apart.
		phone = "135" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		String pwd = "e10adc3949ba59abbe56e057f20f883e";
		// Registration goes in three steps: request a code, confirm it with the code ShopServer
		// reports for this phone, then set the password.
		http("Home/WineUsers/getMobileCode/user_mobile/" + phone);
		http("Home/WineUsers/user_registerf/user_mobile/" + phone + "/user_yzm/" + ShopServer.start().smsCode(phone) + "/invitation_code/0");
		http("Home/WineUsers/user_registert", "user_mobile", phone, "user_pwd", pwd);
		// The token comes from data.user_Token of the login reply and is also stored as the app's
		// login by login(t).
		String t = json("Home/WineUsers/user_Login?user_mobile=" + phone + "&user_pwd=" + pwd).getAsJsonObject("data").get("user_Token").getAsString();
		login(t);
		return t;
	}

	String address(String token, String district) throws Exception {
		// The nanosecond stamp makes the street line unique, so pickAddress can find this row
		// among addresses other tests left for the same user.
		detail = "测试路" + System.nanoTime() + "号";
		// Returns the server's addressID, which order() needs.
		return json("Home/WineAddress/createAddress", "userToken", token, "name", "测试", "mobile", "13800138000", "address", district,
				"addressdetail", detail).get("addressID").getAsString();
	}

	void login(String token) {
		// commit writes synchronously, so screens built right after this see the token and name.
		app.getSharedPreferences("userconfig", 0).edit().putString("userToken", token).putString("user_name", "测试").commit();
	}

	static JsonArray orders(String token) throws Exception {
		// Reads only the first page of the server's order list; tests use it to count orders and
		// read the newest one at index 0.
		return json("Home/WineOrder/getMyOrderList", "usertoken", token, "page", "1").getAsJsonArray("data");
	}

	static String order(String token, String addr, String goods) throws Exception {
		// goods is a JSON array of {"id","num"} items; remark and coupon stay empty, and the
		// returned order number is used to fetch the order's detail.
		return json("Home/WineOrder/createOrder", "usertoken", token, "addressID", addr, "goods", goods, "remark", "", "couponid", "")
				.get("orderno").getAsString();
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// opened only once; the assert stops the test if a different screen was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building from the captured intent hands its extras to the new activity.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Delivers the finished sub screen's answer to the screen that started it. */
	static void answer(Activity to, Activity sub) {
		// A result exists only once the sub screen has finished; receiveResult matches the sub's
		// starting intent to the request the starter made.
		assertTrue(sub.isFinishing());
		shadowOf(to).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
	}

	/** Picks the address row showing {@code d} on the address screen the confirm screen opens; returns its row. */
	static int pickAddress(Activity q, String d) {
		q.findViewById(R.id.ll_address).performClick();
		Activity a = open(q, OrderAddressActivity.class);
		ListView lv = a.findViewById(R.id.lv_address);
		// The address list loads from the server, so rows are polled until one shows d.
		assertTrue(Net.until(() -> find(lv, R.id.address_name, d) >= 0));
		int i = find(lv, R.id.address_name, d);
		// Clicking the row picks that address and finishes the address screen, whose result answer
		// then passes back.
		lv.performItemClick(row(lv, i), i, i);
		answer(q, a);
		return i;
	}

	static int find(ListView lv, int id, String s) {
		// Returns the first row index whose text in view id contains s, or -1 when no adapter is
		// set yet or nothing matches; each row is built afresh by row.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (text(row(lv, i), id).contains(s)) {
				return i;
			}
		}
		return -1;
	}

	static int res(View v) {
		// Reports which drawable resource a view shows: an ImageView's own drawable when it has
		// one, otherwise the view's background, so assertions can compare against R.drawable ids.
		return shadowOf(v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground())
				.getCreatedFromResId();
	}

	static View row(ListView lv, int i) {
		// Passing null as convertView makes the adapter build a new row view from its current data
		// instead of reading the one on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(Activity a, int id) {
		// Searches the activity's whole window, so views inside fragments are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void cartTabCountsEditsDeletesAndChecksOut() {
		// Line totals give 96.00×2 + 54.5×1 = 246.50; one more lager gives 342.50, and deleting
		// the second row later leaves 192.00.
		db.add(Arrays.asList(new Shopcart("101", "拉格", "96.00", 120, 2, ""), new Shopcart("102", "纯生", "54.5", 80, 1, "")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbShopingCart).performClick();
		// The cart tab is added after the click, so its list exists only once this wait passes.
		Net.until(() -> main.findViewById(R.id.lv_shoppingcart) != null);
		ListView lv = main.findViewById(R.id.lv_shoppingcart);
		TextView total = main.findViewById(R.id.tv_price);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("246.50", total.getText().toString());
		View r0 = row(lv, 0), r1 = row(lv, 1);
		r0.findViewById(R.id.gwc_add).performClick();
		assertEquals("3", text(r0, R.id.gwc_count));
		assertEquals("342.50", total.getText().toString());
		// The second row holds 1, so minus is refused with a toast and the count stays at 1.
		r1.findViewById(R.id.gwc_minus).performClick();
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(r1, R.id.gwc_count));
		r0.findViewById(R.id.gwc_minus).performClick();
		assertEquals("246.50", total.getText().toString());
		// Each quantity change is written back through DBManager, so the stored lager count is 2
		// again after the minus.
		assertEquals(2, db.query().get(0).number);
		r1.findViewById(R.id.gwc_delete).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("192.00", total.getText().toString());
		// The badge drops to 1 although the remaining row holds 2 bottles, because it counts rows.
		assertEquals("1", text(main, R.id.shop_number));
		assertEquals(1, db.query().size());
		row(lv, 0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WineDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		View pay = main.findViewById(R.id.button_jiesuan);
		pay.performClick();
		// Checkout without a stored token opens the login screen first.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login("tk-13800138000");
		pay.performClick();
		Intent confirm = shadowOf(main).getNextStartedActivity();
		assertEquals(QuerenOrderActivity.class.getName(), confirm.getComponent().getClassName());
		// The confirm screen receives the cart total as "orderprice".
		assertEquals("192.00", confirm.getCharSequenceExtra("orderprice").toString());
	}

	@Test
	public void recycledCartRowKeepsOnlyItsItemsLimitAndClosedTabLeavesTheBus() {
		// The first item has 3 in its fourth field and the second holds 10 bottles; rendering row
		// 1 into row 0's view must show 10, so nothing of the first item carries over.
		db.add(Arrays.asList(new Shopcart("401", "威士忌", "268.00", 3, 1, ""), new Shopcart("101", "拉格", "96.00", 120, 10, "")));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.rbShopingCart).performClick();
		// Idling the main looper runs the fragment transaction, so the cart list exists
		// afterwards.
		shadowOf(getMainLooper()).idle();
		ListView lv = c.get().findViewById(R.id.lv_shoppingcart);
		View r = lv.getAdapter().getView(0, null, lv);
		lv.getAdapter().getView(1, r, lv);
		assertEquals("10", text(r, R.id.gwc_count));
		// The cart fragment is found by tag "3"; once the activity is destroyed it must no longer
		// be registered on the default EventBus.
		Fragment cart = c.get().getSupportFragmentManager().findFragmentByTag("3");
		c.destroy();
		assertFalse(EventBus.getDefault().isRegistered(cart));
	}

	@Test
	public void confirmScreenTakesAddressRemarkCouponAndSubmits() throws Exception {
		address("tk-13800138000", "黄浦区");
		// The shared test user's earlier orders are counted first, since other tests add orders
		// for the same token.
		int before = orders("tk-13800138000").size();
		login("tk-13800138000");
		db.add(Arrays.asList(new Shopcart("101", "拉格", "96.00", 120, 2, ""), new Shopcart("102", "纯生", "54.00", 80, 1, "")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbShopingCart).performClick();
		Net.until(() -> main.findViewById(R.id.button_jiesuan) != null);
		main.findViewById(R.id.button_jiesuan).performClick();
		QuerenOrderActivity q = open(main, QuerenOrderActivity.class);
		TextView total = q.findViewById(R.id.tv_qrprice);
		ListView rows = q.findViewById(R.id.lv_qrorder);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("纯生", text(row(rows, 1), R.id.title));
		assertEquals("1", text(row(rows, 1), R.id.number));
		// 96.00×2 + 54.00 = 246.00, goods only, before delivery.
		assertEquals("246.00", total.getText().toString());

		int i = pickAddress(q, detail);
		// The 黄浦区 address adds a 3.00 fee, so 246.00 + 3.00 = 249.00.
		assertEquals("3.00元", text(q, R.id.tv_addressprice));
		assertEquals("黄浦区" + detail, text(q, R.id.querenaddress));
		assertEquals("249.00", total.getText().toString());
		q.findViewById(R.id.ll_address).performClick();
		Activity again = open(q, OrderAddressActivity.class);
		ListView lv = again.findViewById(R.id.lv_address);
		assertTrue(Net.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i));
		// Reopening the address list marks the picked row selected and another row not selected;
		// that other index is 1 when the picked row is 0.
		assertEquals(R.drawable.xzshdz_selected, res(row(lv, i).findViewById(R.id.tv_select)));
		assertEquals(R.drawable.xzshdz_selectednot, res(row(lv, i == 0 ? 1 : 0).findViewById(R.id.tv_select)));

		q.findViewById(R.id.ll_beizhu).performClick();
		Activity remark = open(q, BeizhuActivity.class);
		((EditText) remark.findViewById(R.id.et_beizhu)).setText("工作日送达");
		remark.findViewById(R.id.btn_beizhu).performClick();
		answer(q, remark);
		assertEquals("工作日送达", text(q, R.id.tv_beizhu));

		q.findViewById(R.id.ll_vouchers).performClick();
		Activity v = open(q, VouchersDetailActivity.class);
		// The coupon screen gets the goods total without the fee.
		assertEquals("246.00", v.getIntent().getStringExtra("orderprice"));
		ListView cl = v.findViewById(R.id.vouchersListView);
		// The four coupons come from the server, so the list is polled until all are shown.
		assertTrue(Net.until(() -> cl.getAdapter().getCount() == 4));
		row(cl, 0).performClick();
		v.findViewById(R.id.title_but_left).performClick();
		answer(q, v);
		// Coupon 0 takes off 10.00: 249.00 − 10.00 = 239.00.
		assertEquals("239.00", total.getText().toString());

		q.findViewById(R.id.btn_qrorder).performClick();
		assertTrue(Net.until(q::isFinishing));
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		JsonArray l = orders("tk-13800138000");
		// Exactly one new order, the newest at index 0, must carry the discounted price, the
		// remark, the address and both products.
		assertEquals(before + 1, l.size());
		JsonObject o = l.get(0).getAsJsonObject();
		assertEquals("239.00", o.get("orderprice").getAsString());
		JsonObject d = json("Home/WineOrder/orderDetail", "orderno", o.get("orderno").getAsString()).getAsJsonObject("data");
		assertEquals("工作日送达", d.get("remark").getAsString());
		assertEquals("黄浦区" + detail, d.get("address").getAsString());
		assertEquals(2, d.getAsJsonArray("list").size());
		// After a successful order the cart is emptied both in the database and on the main
		// screen: the badge is hidden, the total is 0.00 and LL_yincan is shown.
		assertEquals(0, db.query().size());
		assertEquals(View.GONE, main.findViewById(R.id.shop_number).getVisibility());
		assertEquals("0.00", text(main, R.id.tv_price));
		assertEquals(View.VISIBLE, main.findViewById(R.id.LL_yincan).getVisibility());
	}

	@Test
	public void myOrdersPageDetailAndReOrder() throws Exception {
		// Ten one-product orders with quantities 1..10, then one with two products, so the user
		// has 11 orders.
		String t = newUser(), addr = address(t, "黄浦区");
		for (int n = 1; n <= 10; n++) {
			order(t, addr, "[{\"id\":\"503\",\"num\":" + n + "}]");
		}
		String last = order(t, addr, "[{\"id\":\"503\",\"num\":2},{\"id\":\"501\",\"num\":3}]");
		db.add(Arrays.asList(new Shopcart("601", "杯", "68.00", 40, 1, "")));
		// the list goes over TLS; when it fails the loading dialog goes and a toast tells
		Net.unreachable("https", () -> {
			Robolectric.buildActivity(MyorderActivity.class).setup();
			assertTrue(Net.until(() -> FAIL.equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		Activity m = Robolectric.buildActivity(MyorderActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.lv_myorder);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		// The first page shows 10 orders newest first: the two-product order at row 0 down to
		// quantity 2 at row 9.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("订单编号: " + last, text(row(lv, 0), R.id.order_number));
		assertTrue(text(row(lv, 9), R.id.order_desc).endsWith("×2"));
		// Drags the list upward until its last row is visible, at most 20 times, so that the next
		// page loads.
		for (int k = 0; k < 20 && lv.getLastVisiblePosition() < 9; k++) {
			drag(lv);
		}
		assertTrue(Net.until(() -> lv.getAdapter().getCount() > 10));
		// The second page adds the one remaining order, the one with quantity 1.
		assertEquals(11, lv.getAdapter().getCount());
		assertTrue(text(row(lv, 10), R.id.order_desc).endsWith("×1"));

		lv.performItemClick(row(lv, 0), 0, 0);
		Activity d = open(m, OrderdetailActivity.class);
		ListView dl = d.findViewById(R.id.lv_orderdetail);
		assertTrue(Net.until(() -> dl.getAdapter() != null));
		assertEquals(2, dl.getAdapter().getCount());
		// Row 1 is the newest order's second product, 3 of item 501.
		assertEquals("×3", text(row(dl, 1), R.id.sp_number));
		assertEquals("收货地址: 黄浦区" + detail, text(d, R.id.detail_address));
		// The newest order is unpaid, so the header shows weizhifu.
		assertEquals(R.drawable.weizhifu, res(d.findViewById(R.id.iv_top)));

		d.findViewById(R.id.btn_rebuy).performClick();
		// ReOrderActivity is a QuerenOrderActivity, so the same views and helpers apply.
		QuerenOrderActivity r = open(d, ReOrderActivity.class);
		ListView rl = r.findViewById(R.id.lv_qrorder);
		TextView total = r.findViewById(R.id.tv_qrprice);
		// The goods of the repeated order load from the server, and the list shows a
		// ReOrderAdapter once they have come.
		assertTrue(Net.until(() -> rl.getAdapter() instanceof ReOrderAdapter));
		assertEquals(2, rl.getAdapter().getCount());
		assertEquals("×2", text(row(rl, 0), R.id.re_num));
		assertEquals("￥15.80", text(row(rl, 1), R.id.re_price));
		// 2 × 36.00 + 3 × 15.80 = 119.40; the 黄浦区 fee of 3.00 then gives 122.40.
		assertEquals("119.40", total.getText().toString());
		pickAddress(r, detail);
		assertEquals("122.40", total.getText().toString());
		r.findViewById(R.id.btn_qrorder).performClick();
		assertTrue(Net.until(r::isFinishing));
		JsonObject o = orders(t).get(0).getAsJsonObject();
		assertEquals("122.40", o.get("orderprice").getAsString());
		// The re-order leaves the cart's own item 601 in place.
		assertEquals("601", db.query().get(0).productid);
		// The new order's product list must equal the repeated order's.
		assertEquals(json("Home/WineOrder/orderDetail", "orderno", last).getAsJsonObject("data").get("list").toString(),
				json("Home/WineOrder/orderDetail", "orderno", o.get("orderno").getAsString()).getAsJsonObject("data").get("list").toString());

		// an address picked while the order to repeat has not come
		Net.unreachable("http", () -> {
			// Built straight from an intent carrying the order number, with plain HTTP out of
			// reach so the goods do not load.
			QuerenOrderActivity early = Robolectric.buildActivity(ReOrderActivity.class, new Intent(app, ReOrderActivity.class).putExtra("orderno", last)).setup().get();
			pickAddress(early, detail);
			assertEquals("黄浦区" + detail, text(early, R.id.querenaddress));
		});
	}

	static void drag(View v) {
		// Sends a swipe from 5 px above the bottom to 5 px from the top in 20 px steps, each move
		// 500 ms after the last, so the list scrolls toward its end.
		int h = v.getHeight(), t = 0;
		v.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, h - 5, 0));
		for (int y = h - 5; y > 5; y -= 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, t += 500, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, t + 500, MotionEvent.ACTION_UP, 10, 5, 0));
	}

	@Test
	public void paidOrderShowsPaidImage() throws Exception {
		String t = newUser(), addr = address(t, "黄浦区");
		// changeOrderStatus marks the new order paid, so its row shows the paid status and its
		// detail the yizhifu image.
		http("Home/WineMangers/changeOrderStatus", "orderno", order(t, addr, "[{\"id\":\"503\",\"num\":1}]"));
		Activity m = Robolectric.buildActivity(MyorderActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.lv_myorder);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		assertEquals("已支付", text(row(lv, 0), R.id.order_status));
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals(R.drawable.yizhifu, res(open(m, OrderdetailActivity.class).findViewById(R.id.iv_top)));
	}

	@Test
	public void ratingFromOrderRowShowsOnCommentPage() throws Exception {
		String t = newUser(), addr = address(t, "黄浦区");
		order(t, addr, "[{\"id\":\"602\",\"num\":1}]");
		Activity m = Robolectric.buildActivity(MyorderActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.lv_myorder);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		row(lv, 0).findViewById(R.id.order_pingjia).performClick();
		Activity p = open(m, PingjiaActivity.class);
		// Without a star the submit is refused with a toast and the screen stays open.
		p.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请输入星级", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		p.findViewById(R.id.star_four).performClick();
		// Tapping the fourth star fills the stars up to it and leaves the fifth empty.
		assertEquals(R.drawable.pj_star_fill, res(p.findViewById(R.id.star_four)));
		assertEquals(R.drawable.pj_star, res(p.findViewById(R.id.star_five)));
		// The phone number makes the review text unique, so it can be found on the comment page.
		String words = "开瓶顺手" + phone;
		((EditText) p.findViewById(R.id.star_content)).setText(words);
		// With HTTPS out of reach the submit shows the FAIL toast and the screen stays open, so
		// the same rating can be sent again.
		Net.unreachable("https", () -> {
			p.findViewById(R.id.btn_tijiao).performClick();
			assertTrue(Net.until(() -> FAIL.equals(ShadowToast.getTextOfLatestToast())));
		});
		assertFalse(p.isFinishing());
		p.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(Net.until(p::isFinishing));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Activity c = Robolectric.buildActivity(ProCommentActivity.class, new Intent(app, ProCommentActivity.class).putExtra("id", "602")).setup().get();
		// The comment page's HTML is fetched from the URL the WebView last loaded and must show
		// four filled stars and this text.
		String page = http(shadowOf((WebView) c.findViewById(R.id.webviewcomment)).getLastLoadedUrl());
		assertTrue(page.contains("★★★★☆") && page.contains(words));
	}

	@Test
	public void reviewsNeedLoginThenListOrderedProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbMe).performClick();
		// The Me tab is added after the click, so the wait covers its button appearing.
		assertTrue(Net.until(() -> main.findViewById(R.id.button_review) != null));
		main.findViewById(R.id.button_review).performClick();
		Activity e = open(main, EvaluationActivity.class);
		// Without a token the review screen finishes and starts the login screen.
		assertTrue(Net.until(e::isFinishing));
		assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

		String t = newUser(), addr = address(t, "黄浦区");
		Robolectric.buildActivity(EvaluationActivity.class).setup();
		// A new user with no orders gets the empty-list toast instead of a list.
		assertTrue(Net.until(() -> "暂无评论数据".equals(ShadowToast.getTextOfLatestToast())));
		order(t, addr, "[{\"id\":\"503\",\"num\":1},{\"id\":\"602\",\"num\":1}]");
		e = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
		ListView lv = e.findViewById(R.id.prolist);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is product 602 of the order; its lookpro button opens the comment page with that
		// id.
		assertEquals("海马刀开瓶器", text(row(lv, 1), R.id.pro_contant));
		row(lv, 1).findViewById(R.id.lookpro).performClick();
		Intent i = shadowOf(e).getNextStartedActivity();
		assertEquals(ProCommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("602", i.getStringExtra("id"));
	}

	@Test
	public void confirmTotalFollowsAddressAndCouponAndNeedsAddress() throws Exception {
		String t = "tk-13800138000";
		login(t);
		// Two addresses: 浦东新区, kept in d5, and 闵行区, left in detail.
		address(t, "浦东新区");
		String d5 = detail;
		address(t, "闵行区");
		db.add(Arrays.asList(new Shopcart("101", "拉格", "96.00", 120, 1, ""), new Shopcart("501", "橙汁", "15.80", 200, 3, "")));
		QuerenOrderActivity q = Robolectric.buildActivity(QuerenOrderActivity.class).setup().get();
		TextView total = q.findViewById(R.id.tv_qrprice);
		// 96.00 + 3 × 15.80 = 143.40 before any fee or coupon.
		assertEquals("143.40", total.getText().toString());
		int before = orders(t).size();
		// Without an address the submit is refused and no order reaches the server.
		q.findViewById(R.id.btn_qrorder).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		assertEquals(before, orders(t).size());
		q.findViewById(R.id.ll_vouchers).performClick();
		Activity v = open(q, VouchersDetailActivity.class);
		ListView cl = v.findViewById(R.id.vouchersListView);
		assertTrue(Net.until(() -> cl.getAdapter().getCount() == 4));
		row(cl, 0).performClick();
		v.findViewById(R.id.title_but_left).performClick();
		answer(q, v);
		// Coupon 0 gives 143.40 − 10.00 = 133.40; 浦东新区 then adds 5.00 (138.40), and switching to
		// 闵行区 replaces it with 8.00 (141.40).
		assertEquals("133.40", total.getText().toString());
		pickAddress(q, d5);
		assertEquals("138.40", total.getText().toString());
		pickAddress(q, detail);
		assertEquals("141.40", total.getText().toString());
		q.findViewById(R.id.ll_vouchers).performClick();
		v = open(q, VouchersDetailActivity.class);
		// The coupon screen again gets the goods total, and the coupon chosen before is still
		// marked.
		assertEquals("143.40", v.getIntent().getStringExtra("orderprice"));
		ListView cl2 = v.findViewById(R.id.vouchersListView);
		assertTrue(Net.until(() -> cl2.getAdapter().getCount() == 4));
		assertEquals(R.drawable.btn_selected, res(row(cl2, 0).findViewById(R.id.ivCheck)));
		// Tapping the selected coupon again clears it: 143.40 + 8.00 = 151.40.
		row(cl2, 0).performClick();
		v.findViewById(R.id.title_but_left).performClick();
		answer(q, v);
		assertEquals("151.40", total.getText().toString());
	}

	@Test
	public void couponsUsableByConditionAndExpiryOneAtATime() throws Exception {
		login("tk-13800138000");
		// they come over TLS, so plain HTTP out of reach does not stop them
		Net.unreachable("http", () -> {
			ListView l = Robolectric.buildActivity(VouchersDetailActivity.class, new Intent().putExtra("orderprice", "9.00")).setup().get()
					.findViewById(R.id.vouchersListView);
			assertTrue(Net.until(() -> l.getAdapter().getCount() == 4));
		});
		Activity v = Robolectric.buildActivity(VouchersDetailActivity.class, new Intent().putExtra("orderprice", "300.00")).setup().get();
		ListView cl = v.findViewById(R.id.vouchersListView);
		assertTrue(Net.until(() -> cl.getAdapter().getCount() == 4));
		// For a 300.00 order coupon 1 is selectable, coupon 2 has no checkbox and shows the
		// unavailable stamp, and coupon 3 shows the expired icon.
		assertEquals(View.VISIBLE, row(cl, 1).findViewById(R.id.ivCheck).getVisibility());
		assertEquals(View.GONE, row(cl, 2).findViewById(R.id.ivCheck).getVisibility());
		assertEquals(R.drawable.ticket_unavailable_stamp, res(row(cl, 2).findViewById(R.id.ivVoucherDetail)));
		assertEquals(R.drawable.icon_expired, res(row(cl, 3).findViewById(R.id.ivVoucherDetail)));
		// performClick returns false on both rows, so the unusable coupons have no click listener.
		assertFalse(row(cl, 2).performClick() || row(cl, 3).performClick());
		row(cl, 0).performClick();
		row(cl, 1).performClick();
		// Choosing coupon 1 after coupon 0 unselects 0, so only one coupon is held at a time.
		assertEquals(R.drawable.btn_unselected, res(row(cl, 0).findViewById(R.id.ivCheck)));
		assertEquals(R.drawable.btn_selected, res(row(cl, 1).findViewById(R.id.ivCheck)));
		v.findViewById(R.id.title_but_left).performClick();
		// Back returns the chosen coupon as "VOUCHERS" in the result; coupon 1 carries id "2".
		assertEquals("2", ((VourchersBean.Vourchers) shadowOf(v).getResultIntent().getSerializableExtra("VOUCHERS")).id);
	}

	@Test
	public void newUserAddsAddressFromConfirmScreen() throws Exception {
		newUser();
		db.add(Arrays.asList(new Shopcart("503", "水", "36.00", 300, 1, "")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Launch stores an "ADDRESS" entry in the preferences, and the flow goes on only once it
		// is there.
		assertTrue(Net.until(() -> app.getSharedPreferences("userconfig", 0).contains("ADDRESS")));
		main.findViewById(R.id.rbShopingCart).performClick();
		Net.until(() -> main.findViewById(R.id.button_jiesuan) != null);
		main.findViewById(R.id.button_jiesuan).performClick();
		QuerenOrderActivity q = open(main, QuerenOrderActivity.class);
		q.findViewById(R.id.ll_address).performClick();
		Activity a = open(q, OrderAddressActivity.class);
		ListView lv = a.findViewById(R.id.lv_address);
		assertTrue(Net.until(() -> lv.getAdapter() != null));
		// A fresh user has no addresses yet.
		assertEquals(0, lv.getAdapter().getCount());
		a.findViewById(R.id.btn_add_address).performClick();
		Activity c = open(a, ChangeaddressActivity.class);
		((EditText) c.findViewById(R.id.change_pname)).setText("新用户");
		((EditText) c.findViewById(R.id.change_phone)).setText(phone);
		((EditText) c.findViewById(R.id.change_detail)).setText("莘庄路1号");
		c.findViewById(R.id.change_address).performClick();
		// Item 2 of the district dialog is picked, and the saved address shows 闵行区.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		c.findViewById(R.id.btn_save).performClick();
		// Saving closes both the edit screen and the address list, which hands the new address
		// back.
		assertTrue(Net.until(() -> c.isFinishing() && a.isFinishing()));
		answer(q, a);
		assertEquals("闵行区莘庄路1号", text(q, R.id.querenaddress));
		// 36.00 for the one bottle plus the 闵行区 fee of 8.00 gives 44.00.
		assertEquals("44.00", ((TextView) q.findViewById(R.id.tv_qrprice)).getText().toString());
	}
}
