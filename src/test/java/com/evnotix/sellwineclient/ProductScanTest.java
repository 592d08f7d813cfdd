/*
 * Drives the product detail, barcode capture and scan lookup screens against the local shop
 * server. Before each test a user token is stored in the userconfig preferences, and the collect
 * and cart calls go out under that token. The helpers open a detail screen and wait until its name
 * is filled, read which drawable the collect button was built from, find a product's row in the
 * local cart database, and read the URL a WebView last loaded. The scan test feeds a built camera
 * frame into the capture screen, passes the result back into MainActivity by hand, and follows it
 * through ScanDetailActivity to the detail screen and the cart.
 */
package com.evnotix.sellwineclient;

import static android.os.Looper.getMainLooper;
import static com.evnotix.sellwineclient.HomeCatalogueTest.next;
import static com.evnotix.sellwineclient.HomeCatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.MipcaActivityCapture;
import com.evnotix.sellwineclient.activity.ScanDetailActivity;
import com.evnotix.sellwineclient.activity.homepage.ProCommentActivity;
import com.evnotix.sellwineclient.activity.homepage.ProDetailActivity;
import com.evnotix.sellwineclient.activity.homepage.WebActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.db.DBManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductScanTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the token is in place before any screen reads it.
		app.getSharedPreferences("userconfig", 0).edit().putString("userToken", "tk-13800138000").commit();
	}

	private WineDetailActivity detail(String id) {
		WineDetailActivity d = Robolectric.buildActivity(WineDetailActivity.class, new Intent(app, WineDetailActivity.class).putExtra("id", id)).setup().get();
		// The name is filled only once the detail answer has arrived, so the other product fields
		// are ready by then too.
		assertTrue(Net.until(() -> text(d, R.id.prodect_name).length() > 0));
		return d;
	}

	private static int heart(Activity a) {
		// The resource the background was created from tells the collected heart from the
		// uncollected one.
		return shadowOf(a.findViewById(R.id.collect_button).getBackground()).getCreatedFromResId();
	}

	private Shopcart cartRow(String id) {
		// Queries the cart afresh on each call and returns null when the product has no row.
		for (Shopcart c : new DBManager(app).query()) {
			if (c.productid.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static String page(Activity a, int webview) {
		return shadowOf((WebView) a.findViewById(webview)).getLastLoadedUrl();
	}

	@Test
	public void detailShowsProductCountsAddsToCartCollectsSharesAndOpensItsPages() {
		// The home screen is kept alive so its cart badge can be checked after a product is added
		// from the detail screen.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		WineDetailActivity d = detail("202");
		assertEquals("智利赤霞珠干红", text(d, R.id.prodect_name));
		assertEquals("99.00", text(d, R.id.prodect_price));
		assertEquals("750ml 13%vol", text(d, R.id.prodect_format));
		assertEquals("库存100", text(d, R.id.prodect_save));
		assertTrue(text(d, R.id.prodect_prodectdata).startsWith("生产日期20"));
		assertTrue(text(d, R.id.prodect_expiry).matches("保质期\\d+个月"));
		assertEquals("葡萄酒的醒酒与侍酒温度", text(d, R.id.tvMessage));
		// The detail answer gives three product images.
		assertEquals(3, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());

		// Starting from 1, two adds and one minus give 1 → 2 → 3 → 2.
		d.findViewById(R.id.bt_add_number).performClick();
		d.findViewById(R.id.bt_add_number).performClick();
		d.findViewById(R.id.bt_minus_number).performClick();
		assertEquals("2", text(d, R.id.prodect_number));
		d.findViewById(R.id.bt_intoShop).performClick();
		// The cart row holds quantity 2, while both badges show 1, the count of rows.
		assertEquals(2, cartRow("202").number);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(d, R.id.shop_number));
		assertEquals("1", text(mc.get(), R.id.shop_number));

		// The starting state depends on the server, so the test only expects the heart to change.
		// The toast is then checked against the state that results.
		int before = heart(d);
		d.findViewById(R.id.collect_button).performClick();
		assertTrue(Net.until(() -> heart(d) != before));
		boolean collected = heart(d) == R.drawable.xq_like_fill;
		assertEquals(collected ? "收藏成功!" : "取消收藏成功!", ShadowToast.getTextOfLatestToast());
		// A freshly opened detail shows the same heart, so the state comes from the server and not
		// from this screen.
		assertEquals(heart(d), heart(detail("202")));
		d.findViewById(R.id.collect_button).performClick();
		assertTrue(Net.until(() -> heart(d) == before));
		assertEquals(before, heart(detail("202")));

		d.findViewById(R.id.pro_detail).performClick();
		Intent info = next(d, ProDetailActivity.class);
		// The product pages load their content by product id in the query string.
		assertTrue(page(Robolectric.buildActivity(ProDetailActivity.class, info).setup().get(), R.id.webviewdetail).endsWith("info?Product_ID=202"));
		d.findViewById(R.id.pro_comment).performClick();
		Intent comments = next(d, ProCommentActivity.class);
		assertTrue(page(Robolectric.buildActivity(ProCommentActivity.class, comments).setup().get(), R.id.webviewcomment).endsWith("pinglun?Product_ID=202"));
		d.findViewById(R.id.llBaike).performClick();
		Intent baike = next(d, WebActivity.class);
		assertEquals("http://www.wineshop.example/Home/WineEcec/3.html", baike.getStringExtra("url"));
		assertEquals("百科", baike.getStringExtra("title"));

		// Sharing starts a chooser that wraps an ACTION_SEND with the app name as subject.
		d.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(d.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.winemall.example/"));

		// The cart button closes the detail and starts MainActivity. Delivering that intent as a
		// new intent switches the tabs to tag "3".
		d.findViewById(R.id.shopping_box).performClick();
		assertTrue(d.isFinishing());
		mc.newIntent(next(d, MainActivity.class));
		assertEquals("3", ((FragmentTabHost) mc.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void quantityStaysBetweenOneAndStock() {
		// Product 402 has a stock of 15.
		WineDetailActivity d = detail("402");
		// Minus at quantity 1 leaves it at 1.
		d.findViewById(R.id.bt_minus_number).performClick();
		assertEquals("1", text(d, R.id.prodect_number));
		((EditText) d.findViewById(R.id.prodect_number)).setText("40");
		assertEquals("15", text(d, R.id.prodect_number));
		assertEquals("数量不能超过库存", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.bt_add_number).performClick();
		assertEquals("15", text(d, R.id.prodect_number));
		d.findViewById(R.id.bt_intoShop).performClick();
		assertEquals(15, cartRow("402").number);
		// The toast is reset so the next check shows a new success toast, not the one left from
		// the earlier add.
		ShadowToast.reset();
		((EditText) d.findViewById(R.id.prodect_number)).setText("");
		d.findViewById(R.id.bt_intoShop).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailWithoutAnswersOpensNoEncyclopediaAndKeepsItsHeart() throws Exception {
		WineDetailActivity loaded = detail("202");
		int before = heart(loaded);
		// With https unreachable, the new screen's answers never come, so its encyclopedia link
		// has nothing to open. The collect tap on the loaded screen also gets no answer.
		Net.unreachable("https", () -> {
			WineDetailActivity d = Robolectric.buildActivity(WineDetailActivity.class, new Intent(app, WineDetailActivity.class).putExtra("id", "202")).setup().get();
			d.findViewById(R.id.llBaike).performClick();
			loaded.findViewById(R.id.collect_button).performClick();
			// Waits until no thread whose class is nested in WineDetailActivity is alive, so their
			// failed requests have ended. The looper is then idled to run anything they posted.
			assertTrue(Net.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == WineDetailActivity.class)));
			shadowOf(getMainLooper()).idle();
			assertNull(shadowOf(d).getNextStartedActivity());
			assertEquals(before, heart(loaded));
		});
	}

	@Test
	public void scannedBarcodeGoesBackToHomeAndPutsItsProductInTheCart() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// button1 starts the capture screen for a result.
		main.findViewById(R.id.button1).performClick();
		Intent scan = next(main, MipcaActivityCapture.class);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Fires the fake surface's created callbacks so the capture screen opens its camera.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// The camera is read from the private field so the test can use its preview size and feed
		// it a frame.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// an NV21 frame: grey everywhere, the barcode across the middle of the luminance plane
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The chroma bytes are filled with 200 as well.
		Arrays.fill(frame, (byte) 200);
		// The code is drawn at full preview width and a third of its height.
		BitMatrix code = new EAN13Writer().encode("6901234500042", BarcodeFormat.EAN_13, size.width, size.height / 3);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Copies each row of the code into the luminance plane, offset down by a third of
				// the height. Dark modules become 20 on the grey background.
				frame[(y + size.height / 3) * size.width + x] = (byte) (code.get(x, y) ? 20 : 200);
			}
		}
		// Decoding the frame finishes the capture screen with RESULT_OK and the code in the result
		// extra.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("6901234500042", result.getStringExtra("result"));

		// The result is delivered to MainActivity by hand, on the same request intent that started
		// the capture.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
		Intent found = next(main, ScanDetailActivity.class);
		ScanDetailActivity sd = Robolectric.buildActivity(ScanDetailActivity.class, found).setup().get();
		// The lookup screen finishes by itself once it has found product 201. It opens that
		// product's detail and puts one unit into the cart.
		assertTrue(Net.until(sd::isFinishing));
		assertEquals("201", next(sd, WineDetailActivity.class).getStringExtra("id"));
		assertEquals(1, cartRow("201").number);
	}

	@Test
	public void unknownBarcodeSaysSo() {
		// A code with no product shows the LL_yc view and a toast, and no screen is started.
		ScanDetailActivity sd = Robolectric.buildActivity(ScanDetailActivity.class, new Intent(app, ScanDetailActivity.class).putExtra("result", "6900000000000")).setup().get();
		assertTrue(Net.until(() -> sd.findViewById(R.id.LL_yc).getVisibility() == View.VISIBLE));
		assertEquals("暂无此商品信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(sd).getNextStartedActivity());
	}
}
