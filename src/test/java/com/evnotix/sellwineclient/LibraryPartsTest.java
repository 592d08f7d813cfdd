/*
 * Tests the app's lower layers against the local shop server: the LoadNetDataTask flow in an
 * activity and in a fragment, MyAsyncTask without a network, two picker widgets, ConnectionUtil
 * and its file cache, RemoteImpl, two adapters and JsonParser. The tasks fetch whatever the static
 * path names, so drive switches them between an endpoint with no answer and the customer-service
 * endpoint just by writing path before each load. cached reads the file that
 * ConnectionUtil.get(KEFU, true) writes, so the cache steps in drive depend on an earlier
 * successful fetch of KEFU.
 */
package com.evnotix.sellwineclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.SimpleBaseAdapter;
import com.evnotix.sellwineclient.adapter.TestAbBaseAdapter;
import com.evnotix.sellwineclient.beans.BaikeBean;
import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.beans.LunBoImgVo;
import com.evnotix.sellwineclient.beans.ProItemBean;
import com.evnotix.sellwineclient.beans.TagerBean;
import com.evnotix.sellwineclient.beans.UserBean;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.dao.file.FileLocalCache;
import com.evnotix.sellwineclient.dao.http.ConnectionUtil;
import com.evnotix.sellwineclient.dao.imp.RemoteImpl;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.exception.NoDataException;
import com.evnotix.sellwineclient.fragment.BaseFragment;
import com.evnotix.sellwineclient.task.MyAsyncTask;
import com.evnotix.sellwineclient.task.TaskConfig;
import com.evnotix.sellwineclient.widget.datedialog.DateTimePicker;
import com.evnotix.sellwineclient.widget.datedialog.HourPickerDialog;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
	/**
	 * NONE names an endpoint the server has no answer for, and ConnectionUtil.get on it throws
	 * NoDataException. KEFU answers with a record named 在线客服 whose ryID is kefu001.
	 */
	private static final String TOKEN = "tk-13800138000", KEFU = "Home/WineUsers/getCustomInfo", NONE = "Home/WineUsers/none";
	/**
	 * The field is volatile, so a write from the test thread is seen by whatever thread runs
	 * fetch.
	 */
	static volatile String path;
	private Context app;

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	static TagerBean.Tager fetch() throws Exception {
		// The true flag makes the raw answer be written to the cache file as well, which is what
		// cached later reads.
		return JsonParser.getTagerResponse(ConnectionUtil.get(path, true)).getData();
	}

	static TagerBean.Tager cached() throws Exception {
		// The cache file is named from KEFU with no parameters, the same name the cached get uses.
		// If the file is gone, the read throws, and that throw is how the fragment test reaches
		// the reload view.
		File f = new File(SinoApplication.getInstance().getCacheDir(), FileLocalCache.getFileName(KEFU, null));
		return JsonParser.getTagerResponse(new String(Files.readAllBytes(f.toPath()), UTF_8)).getData();
	}

	/**
	 * Writes "name(ryID)", for example 在线客服(kefu001). This form tells a setView result apart from
	 * the template engine's result, which is the bare name.
	 */
	static void show(View root, TagerBean.Tager t) {
		((TextView) root.findViewById(R.id.name)).setText(t.name + "(" + t.ryID + ")");
	}

	public static class Probe extends AbstractActivity {
		LoadNetDataTask<TagerBean.Tager> task;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContentView(R.layout.list_item_codefood);
			// The task is only built here, so it exists once setup() returns; nothing is fetched
			// until loadData.
			task = new LoadNetDataTask<TagerBean.Tager>() {
				public TagerBean.Tager loadFromCache() throws Exception {
					return cached();
				}

				public TagerBean.Tager execInBackground(Void... p) throws Exception {
					return fetch();
				}

				public void setView(TagerBean.Tager t) {
					show(mainBody, t);
				}
			};
		}
	}

	public static class ProbeFragment extends BaseFragment {
		LoadNetDataTask<TagerBean.Tager> task;

		@Override
		public View createViewAdded(LayoutInflater inflater, Bundle b) {
			return inflater.inflate(R.layout.list_item_codefood, null);
		}

		@Override
		public void onActivityCreated(Bundle b) {
			super.onActivityCreated(b);
			// The task is built once the host activity exists, so after commitNow in the test the
			// task is ready.
			task = new LoadNetDataTask<TagerBean.Tager>() {
				public TagerBean.Tager loadFromCache() throws Exception {
					return cached();
				}

				// The fragment's task overrides a no-argument execInBackground, unlike the varargs
				// one in the activity's task.
				public TagerBean.Tager execInBackground() throws Exception {
					return fetch();
				}

				public void setView(TagerBean.Tager t) {
					show(mainBody, t);
				}
			};
		}
	}

	/** Failure shows the reload view and a reload the answer; the cache stands in on failure; the template engine fills the view named like a field. */
	private void drive(View root, Consumer<TaskConfig> config, Runnable load) {
		TextView name = root.findViewById(R.id.name);
		View reload = root.findViewById(R.id.reLoadView);
		// First load: NONE has no answer and no cache is on yet, so the task shows the reload
		// view.
		path = NONE;
		load.run();
		assertTrue(Net.until(() -> reload.getVisibility() == View.VISIBLE));
		// The reload view runs the load again, now on KEFU. A success fills the name and hides the
		// reload view.
		path = KEFU;
		reload.performClick();
		assertTrue(Net.until(() -> "在线客服(kefu001)".equals(name.getText().toString())));
		assertEquals(View.GONE, reload.getVisibility());
		path = NONE;
		// With the cache on, the cached value is already shown when loadData returns, before any
		// wait. The fetch of NONE then fails, and the cache fills the name again while the reload
		// view stays hidden.
		config.accept(new TaskConfig().setCache(true));
		name.setText("");
		load.run();
		assertEquals("在线客服(kefu001)", name.getText().toString());
		name.setText("");
		assertTrue(Net.until(() -> name.getText().length() > 0));
		assertEquals(View.GONE, reload.getVisibility());
		path = KEFU;
		// With the template engine on, the answer's name field goes to the view with id name, so
		// the text has no ryID suffix.
		config.accept(new TaskConfig().setTemplateEngine(true));
		load.run();
		assertTrue(Net.until(() -> "在线客服".equals(name.getText().toString())));
	}

	@Test
	public void activityLoadNetDataTaskShowsReloadsCachesAndTemplates() {
		Probe p = Robolectric.buildActivity(Probe.class).setup().get();
		// The decor view is used as the root so that findViewById reaches the activity's whole
		// layout.
		drive(p.getWindow().getDecorView(), c -> p.task.setTaskConfig(c), () -> p.task.loadData());
	}

	@Test
	public void fragmentLoadNetDataTaskShowsReloadsCachesAndTemplates() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProbeFragment f = new ProbeFragment();
		// commitNow runs the fragment's lifecycle at once, so onActivityCreated has built f.task
		// before drive uses it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		drive(f.getView(), c -> f.task.setTaskConfig(c), () -> f.task.loadData());
		// the fragment shows the reload view when the cache cannot be read
		assertTrue(new File(app.getCacheDir(), FileLocalCache.getFileName(KEFU, null)).delete());
		// The cache is on and the cached KEFU file has just been deleted, so both the fetch and
		// the cache read fail.
		path = NONE;
		f.task.setTaskConfig(new TaskConfig().setCache(true)).loadData();
		assertTrue(Net.until(() -> f.getView().findViewById(R.id.reLoadView).getVisibility() == View.VISIBLE));
	}

	@Test
	public void myAsyncTaskWithoutNetworkToastsAndDoesNoWork() {
		// A null active network makes the connectivity check see no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		boolean[] ran = new boolean[2];
		new MyAsyncTask<String>(app, null) {
			public String execInBackground(Void... p) {
				ran[0] = true;
				return "";
			}

			public void exception() {
				ran[1] = true;
			}

			public void after(String s) {
			}
		}.execute();
		// Without a network, the exception callback runs and the 网络连接不可用 toast is shown, while
		// execInBackground never runs.
		assertTrue(Net.until(() -> ran[1]));
		assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(ran[0]);
	}

	/** What the picker reports when the user moves it by rows. */
	private static void move(NumberPicker picker, int rows) throws Exception {
		// The public setValue does not notify value-change listeners, so the internal setter is
		// called with notify true to act like a user moving the wheel.
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(picker, picker.getValue() + rows, true);
	}

	@Test
	public void hourPickerReportsOneToTwelveHours() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		HourPickerDialog d = new HourPickerDialog(a);
		d.show();
		NumberPicker picker = d.findViewById(R.id.np_date);
		// The dialog starts at 1 hour. Moving 4 rows gives 5, and moving 20 more is held at 12,
		// the top of the range. Eleven rows back from 12 gives 1.
		assertEquals(1, d.hourNum);
		assertEquals("1小时", picker.getDisplayedValues()[picker.getValue()]);
		move(picker, 4);
		assertEquals(5, d.hourNum);
		move(picker, 20);
		assertEquals(12, d.hourNum);
		assertEquals("12小时", picker.getDisplayedValues()[picker.getValue()]);
		move(picker, -11);
		assertEquals(1, d.hourNum);
	}

	@Test
	public void dateTimePickerReportsTheDateRowsOn() throws Exception {
		DateTimePicker p = new DateTimePicker(Robolectric.buildActivity(Activity.class).setup().get());
		int[] got = new int[3];
		p.setOnDateTimeChangedListener((v, y, m, d) -> {
			got[0] = y;
			got[1] = m;
			got[2] = d;
		});
		NumberPicker picker = p.findViewById(R.id.np_date);
		Calendar c = Calendar.getInstance();
		// The moves add up to 2, then -1, then 2 days from today. Each report is compared with
		// that date, using the zero-based Calendar month.
		for (int rows : new int[] { 2, -3, 3 }) {
			move(picker, rows);
			c.add(Calendar.DAY_OF_MONTH, rows);
			assertEquals(Arrays.toString(new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) }), Arrays.toString(got));
			// After each move the picker's value is back at 3, so every move counts from the same
			// middle row.
			assertEquals(3, picker.getValue());
		}
	}

	@Test
	public void connectionUtilGetsPostsAndCachesOnlyWhenAsked() throws Exception {
		// The cached file holds exactly the answer text that was returned.
		String got = ConnectionUtil.get(KEFU, true);
		assertEquals("kefu001", JsonParser.getTagerResponse(got).getData().ryID);
		File f = new File(app.getCacheDir(), FileLocalCache.getFileName(KEFU, null));
		assertEquals(got, new String(Files.readAllBytes(f.toPath()), UTF_8));
		Map<String, Object> type = Map.of("type", "2");
		// post with the flag-less form writes no cache file named from its parameters.
		LunBoImgVo b = new Gson().fromJson(ConnectionUtil.post("Home/WineMarket/getProductTypeBanners", type), LunBoImgVo.class);
		assertEquals("201", b.data.get(0).url);
		assertFalse(new File(app.getCacheDir(), FileLocalCache.getFileName("", type)).exists());
		// postJSON's answer here has two entries, both of encyclopedia type 3.
		BaikeBean k = new Gson().fromJson(ConnectionUtil.postJSON("Home/WineEcec/enecyList", Map.of("enectype", "3")), BaikeBean.class);
		assertEquals(2, k.data.size());
		assertEquals("3", k.data.get(1).type);
		// Without the cache flag, an endpoint with no answer throws NoDataException instead of
		// returning.
		assertThrows(NoDataException.class, () -> ConnectionUtil.get(NONE));
	}

	private String order(String product) throws Exception {
		// Creates an address and then an order for one unit of the product, and returns the
		// server's order number.
		JSONObject a = new JSONObject(ConnectionUtil.post("Home/WineAddress/createAddress", Map.of("userToken", TOKEN, "name", "张明",
				"mobile", "13800138000", "address", "浦东新区", "addressdetail", "世纪大道100号")));
		return new JSONObject(ConnectionUtil.post("Home/WineOrder/createOrder", Map.of("usertoken", TOKEN, "addressID", a.getString("addressID"),
				"goods", "[{\"id\":\"" + product + "\",\"num\":1}]", "remark", "", "couponid", ""))).getString("orderno");
	}

	private String status(String orderno) throws Exception {
		return new JSONObject(ConnectionUtil.post("Home/WineOrder/orderDetail", Map.of("orderno", orderno))).getJSONObject("data").getString("orderstatus");
	}

	@Test
	public void remoteImplBannersOrderStatusAndStaffStatus() throws Exception {
		// Type-1 banners carry product ids 101, 102 and 103 in their url field.
		LunBoImgVo b = RemoteImpl.getInstance().getProductTypeBanners("1");
		assertEquals("1", b.getCode());
		assertEquals(Arrays.asList("101", "102", "103"), Arrays.asList(b.data.get(0).url, b.data.get(1).url, b.data.get(2).url));
		// A new order starts as 待支付. changeOrderStatus moves it to 已支付, and an unknown order
		// number gives code "0".
		String no = order("503");
		assertEquals("待支付", status(no));
		assertEquals("1", RemoteImpl.getInstance().changeOrderStatus(no).getCode());
		assertEquals("已支付", status(no));
		assertEquals("0", RemoteImpl.getInstance().changeOrderStatus("nope").getCode());
		// The staff status call takes the user id from this static: state 1 answers 已上班 and state
		// 0 answers 已下班.
		SinoApplication.userId = "staff-7";
		BaseVo on = RemoteImpl.getInstance().doHouseStaffWorkStatusById(1);
		assertEquals("1", on.getCode());
		assertEquals("已上班", on.getMsg());
		assertEquals("已下班", RemoteImpl.getInstance().doHouseStaffWorkStatusById(0).getMsg());
	}

	@Test
	public void simpleAdapterShowsFieldsInViewsOfSameNameAndTestAdapterInflatesItsLayout() throws Exception {
		// The order makes product 602 appear in the user's list, so getView(0) has a row to bind.
		order("602");
		List<ProItemBean.Pro> pros = JsonParser.getProListResponse(ConnectionUtil.get("Home/WineOrder/getuserSD?userID=" + TOKEN + "&page=1")).data;
		// The adapter fills each view whose id matches a field name, here name with 海马刀开瓶器 and
		// price with 25.00.
		View row = new SimpleBaseAdapter<ProItemBean.Pro>(app, R.layout.list_item_codefood, pros).getView(0, null, new FrameLayout(app));
		assertEquals("海马刀开瓶器", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("25.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
		BaseVo vo = new BaseVo();
		// The adapter hands back the same instance it was given and inflates a layout that
		// contains rbHomePage.
		TestAbBaseAdapter t = new TestAbBaseAdapter(app, Arrays.asList(vo));
		assertEquals(1, t.getCount());
		assertTrue(t.getItem(0) == vo);
		assertTrue(t.getView(0, null, new FrameLayout(app)).findViewById(R.id.rbHomePage) != null);
	}

	@Test
	public void jsonParserReadsRealAnswers() throws Exception {
		String w = "Home/WineMarket/";
		// Each parser method is checked against a live server answer, reading one field deep in
		// the parsed result.
		assertEquals("101", JsonParser.getListResponse(ConnectionUtil.get(w + "mainPageAPI?type=1")).getData().getMainList().get(0).getProduct_ID());
		assertEquals("品牌", JsonParser.getClassResponse(ConnectionUtil.get("Home/WineMarketType/ListAPI?type=1")).getData().get(0).getName());
		assertEquals("101", JsonParser.getWineListResponse(ConnectionUtil.get(w + "getMarketListAPI?productType=1&firstSort=1&secondSort=0&type=1&page=1")).getdata().get(0).getProduct_ID());
		assertEquals("经典拉格啤酒 330ml×24罐", JsonParser.getWineDetailResponse(ConnectionUtil.get(w + "getMarketInfoAPI?productID=101")).getData().getProduct_title());
		assertEquals(1, JsonParser.getProListResponse(ConnectionUtil.get("Home/WineOrder/getuserSD?userID=" + TOKEN)).code);
		assertEquals("1", JsonParser.getNetResponse(ConnectionUtil.post("Home/WineCollect/addCollect", Map.of("usertoken", TOKEN, "productid", "301"))).getCode());
		UserBean.Data login = JsonParser.getLoginResponse(ConnectionUtil.get("Home/WineUsers/user_Login?user_mobile=13800138000&user_pwd=e10adc3949ba59abbe56e057f20f883e")).data;
		assertEquals(login.user_Token, login.rytoken);
		// The Chinese term is URL-encoded before it goes into the query string.
		assertTrue(JsonParser.getSearchResponse(ConnectionUtil.get(w + "seachProduct?productname=" + java.net.URLEncoder.encode("白酒", "UTF-8") + "&sort=1&page=1")).getdata().get(0).getProduct_title().contains("白酒"));
		assertEquals("在线客服", JsonParser.getTagerResponse(ConnectionUtil.get(KEFU)).getData().name);
		assertEquals("101", JsonParser.getCodeFoodResponse(ConnectionUtil.post(w + "seachProductCode", Map.of("productcode", "6901234500011"))).data.get(0).Product_ID);
		assertEquals("验证码错误", JsonParser.getRegsitResponse(ConnectionUtil.get("Home/WineUsers/user_registerf/user_mobile/13812345678/user_yzm/x/invitation_code/0")).msg);
	}
}
