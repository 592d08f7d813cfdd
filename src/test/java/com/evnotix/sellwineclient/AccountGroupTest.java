/*
 * Robolectric tests for group-buying account flows, run against a local test server started before
 * each test. A good group login sets Conta.LOGINTUAN_TAG to 2, stores the user's name and token,
 * and hides the main screen's group entry. Empty fields, a wrong password and a non-group account
 * are refused with toasts. An inactive group is sent to the review-status screen and leaves no
 * session. The agreement link, the application form and the call button open the expected screens.
 * Screens are driven through the Acc helpers, and the server's stored records are read directly.
 */
package com.evnotix.sellwineclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.homepage.ComGroupActivity;
import com.evnotix.sellwineclient.activity.homepage.ComRegisterActivity;
import com.evnotix.sellwineclient.activity.homepage.ComSucceeActivity;
import com.evnotix.sellwineclient.activity.homepage.WebActivity;
import com.evnotix.sellwineclient.config.Conta;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountGroupTest {

	@Before
	public void server() throws Exception {
		ShopServer.start();
		// The flag is static, so each test resets it to 1, the value that refused logins are
		// expected to leave unchanged.
		Conta.LOGINTUAN_TAG = 1;
	}

	/**
	 * Each call opens a fresh login screen, fills both fields and taps login, then returns the
	 * activity so callers can check whether it finished.
	 */
	private static ComGroupActivity groupLogin(String number, String pwd) {
		ComGroupActivity g = Acc.open(ComGroupActivity.class, null);
		Acc.type(g, R.id.com_number, number);
		Acc.type(g, R.id.com_password, pwd);
		Acc.click(g.findViewById(R.id.btn_comlogin));
		return g;
	}

	@Test
	public void activeGroupAccountLogsInAndHidesTheGroupEntry() throws Exception {
		MainActivity main = Acc.open(MainActivity.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.item_tg).getVisibility());
		Acc.click(main.findViewById(R.id.item_tg));
		Acc.opened(main, ComGroupActivity.class);
		// both login requests go over TLS, so plain HTTP out of reach does not stop them
		Net.unreachable("http", () -> Acc.until(groupLogin("13900139000", "123456")::isFinishing));
		// A good group login is seen as the static flag switching from 1 to 2.
		assertEquals(2, Conta.LOGINTUAN_TAG);
		assertEquals("李华", Acc.prefs().getString("user_name", null));
		assertTrue(Acc.prefs().getString("userToken", "").startsWith("tk-"));
		// A newly opened main screen hides the group entry once a group account is logged in.
		assertEquals(View.GONE, Acc.open(MainActivity.class, null).findViewById(R.id.item_tg).getVisibility());
	}

	@Test
	public void groupLoginRefusesEmptyFieldsWrongPasswordAndInactiveGroups() {
		// Acc.toast clears the last toast after it matches, so each refusal below is checked
		// against its own message rather than a stale one.
		ComGroupActivity g = groupLogin("", "");
		Acc.toast("请输入账号");
		g = groupLogin("13900139000", "");
		Acc.toast("请输入密码");
		g = groupLogin("13900139000", "000000");
		Acc.toast("密码错误");
		g = groupLogin("13800138000", "123456");
		Acc.toast("该账号不是团购账号");
		// An account whose group is not yet active gets no toast; the app starts the status screen
		// after the reply, so the test polls for the started intent.
		ComGroupActivity inactive = groupLogin("13700137000", "123456");
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it found.
		Acc.until(() -> (next[0] = Acc.next(inactive)) != null);
		assertEquals(ComSucceeActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("正在审核", ((TextView) Acc.open(ComSucceeActivity.class, next[0]).findViewById(R.id.title_text)).getText().toString());
		// The refused logins leave the flag at 1 and store no token.
		assertEquals(1, Conta.LOGINTUAN_TAG);
		assertEquals("", Acc.prefs().getString("userToken", ""));
		// g is the non-group attempt, which stays open after its refusal.
		assertFalse(g.isFinishing());
	}

	@Test
	public void agreementApplicationAndCallButton() throws Exception {
		ComGroupActivity g = Acc.open(ComGroupActivity.class, null);
		Acc.click(g.findViewById(R.id.dis_state));
		Intent web = Acc.opened(g, WebActivity.class);
		assertEquals("团购协议", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/Home/WineDocument/groupDocument.html"));
		Acc.click(g.findViewById(R.id.title_tv_right));
		ComRegisterActivity r = Acc.open(ComRegisterActivity.class, Acc.opened(g, ComRegisterActivity.class));

		// The size before submitting is also the index where the new record should appear.
		int before = Acc.stored("groups").size();
		int[] ids = { R.id.register_com, R.id.register_need, R.id.register_phone, R.id.register_name };
		String[] missing = { "请填写公司名称", "请填写采购需求", "请填写联系电话", "请填写联系人姓名" };
		// The company name gets a new phone suffix so each run adds a distinct record.
		String[] values = { "新店" + Acc.newPhone(), "每周红酒", "13611112222", "赵六" };
		// Each pass fills every field except one and expects that field's message, e.g. pass i = 2
		// leaves only the phone empty; missing[i] lines up with ids[i].
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < ids.length; j++) {
				Acc.type(r, ids[j], j == i ? "" : values[j]);
			}
			Acc.click(r.findViewById(R.id.order_now));
			Acc.toast(missing[i]);
		}
		for (int j = 0; j < ids.length; j++) {
			Acc.type(r, ids[j], values[j]);
		}
		Acc.click(r.findViewById(R.id.order_now));
		Acc.toast("申请已提交，请等待审核");
		Acc.opened(r, ComSucceeActivity.class);
		assertEquals(before + 1, Acc.stored("groups").size());
		JsonObject grp = Acc.stored("groups").get(before).getAsJsonObject();
		// The four stored fields are joined and compared with the four typed values in one
		// assertion.
		assertEquals(values[0] + values[1] + values[2] + values[3], grp.get("companyname").getAsString() + grp.get("companydesc").getAsString()
				+ grp.get("companymobile").getAsString() + grp.get("companyusername").getAsString());

		Acc.click(r.findViewById(R.id.register_phone_now));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Nothing is started until the dialog is confirmed.
		assertNull(Acc.next(r));
		Acc.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the dialog starts an ACTION_CALL intent with the tel: number.
		Intent call = Acc.next(r);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());
	}
}
