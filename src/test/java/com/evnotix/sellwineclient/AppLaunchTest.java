/*
 * Robolectric test that launches the main screen with two cart rows already stored through
 * DBManager and checks what the first screen shows. ShopServer.start() runs before the test so the
 * home list and the customer service settings can load. Both of those are polled with Net.until
 * because they arrive after setup returns, while the cart badge is read at once.
 */
package com.evnotix.sellwineclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.db.DBManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

	@Before
	public void server() throws Exception {
		ShopServer.start();
	}

	@Test
	public void launcherOpensHomeTabWithServerDataAndCartBadge() {
		Context app = RuntimeEnvironment.getApplication();
		// Two rows with quantities 1 and 2 are stored, so the badge value "2" below is the number
		// of cart rows, not the 3 bottles.
		new DBManager(app).add(Arrays.asList(new Shopcart("101", "a", "10.00", 5, 1, ""),
				new Shopcart("201", "b", "20.00", 5, 2, "")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("2", ((TextView) main.findViewById(R.id.shop_number)).getText().toString());
		ListView list = main.findViewById(R.id.listview);
		// The list counts as filled only when its adapter holds more items than its header and
		// footer views together.
		assertTrue(Net.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		SharedPreferences config = app.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		// The token is written into the "userconfig" preferences some time after launch, so the
		// test waits for it before reading its value.
		assertTrue(Net.until(() -> config.getString("kftoken", null) != null));
		assertEquals("kefu001", config.getString("kftoken", null));
		assertEquals("在线客服", config.getString("kfname", null));
	}
}
