/*
 * Robolectric tests for personal account flows, run against the local test server: login and
 * logout, SMS-code registration, password reset, phone-format checks, wrong or reused codes, and
 * the login-gated entries on the Me tab. Also holds Acc, the package-private helper shared by all
 * the account tests. Acc opens activities with Robolectric, clicks views and waits through
 * Net.until for background work, and asserts on toasts and on started intents in order. It reads
 * the userconfig preferences and calls the server over HttpURLConnection to create users or sign
 * in without the UI. Phone numbers come from a counter so runs don't reuse accounts.
 */
package com.evnotix.sellwineclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.activity.meactivity.AddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.ChangePasswordActivity;
import com.evnotix.sellwineclient.activity.meactivity.FeedbackActivity;
import com.evnotix.sellwineclient.activity.meactivity.InformationActivity;
import com.evnotix.sellwineclient.activity.meactivity.MycollectionActivity;
import com.evnotix.sellwineclient.activity.meactivity.MyorderActivity;
import com.evnotix.sellwineclient.activity.meactivity.ConfirmPasswordActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.activity.meactivity.RegsiterActivity;
import com.evnotix.sellwineclient.activity.meactivity.SettingActivity;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.util.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	@Before
	public void server() throws Exception {
		ShopServer.start();
		// Both flags are static, so each test starts from the same values.
		Conta.LOGINTME_TAG = 2;
		Conta.LOGINTUAN_TAG = 1;
	}

	@Test
	public void loginStoresUserShowsNameOpensMessagesAndLogoutUndoes() throws Exception {
		MainActivity main = Acc.open(MainActivity.class, null);
		// While logged out, the message tab sends the user to the login screen.
		Acc.click(main.findViewById(R.id.rbMessage));
		Acc.opened(main, LoginActivity.class);
		Acc.click(main.findViewById(R.id.rbMe));
		TextView name = main.findViewById(R.id.xs_mobile);
		// The name slot shows a placeholder bar while no one is logged in.
		assertEquals("│", name.getText().toString());

		LoginActivity login = Acc.login("13800138000", "654321");
		// A wrong password gives a toast, and the login screen stays open.
		Acc.toast("密码错误");
		assertFalse(login.isFinishing());
		// the login goes over TLS: with https out of reach it fails and says so
		Net.unreachable("https", () -> {
			Acc.login("13800138000", "123456");
			Acc.toast("连接失败");
		});
		// A good login finishes the login screen once the reply arrives.
		login = Acc.login("13800138000", "123456");
		Acc.until(login::isFinishing);
		SharedPreferences c = Acc.prefs();
		assertTrue(c.getString("userToken", "").startsWith("tk-"));
		assertEquals("张明", c.getString("user_name", null));
		// The stored rytoken is the same value as the login token.
		assertEquals(c.getString("userToken", null), c.getString("rytoken", null));
		assertTrue(c.getString("pic_url", "").endsWith("/1.png"));
		// The main screen's name view updates without being reopened.
		assertEquals("张明", name.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.button_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.button_register).getVisibility());
		// Polls the log tagged LoginActivity until it holds the --onSuccess line ending with the
		// stored token.
		Acc.until(() -> ShadowLog.getLogsForTag("LoginActivity").stream().anyMatch(l -> l.msg.equals("--onSuccess" + c.getString("userToken", null))));
		Acc.click(main.findViewById(R.id.rbMessage));
		// Once logged in, the message tab shows the message list in place instead of starting
		// another screen.
		assertNull(Acc.next(main));
		assertTrue(main.findViewById(R.id.lv_message).isShown());
		Acc.click(main.findViewById(R.id.rbMe));
		TextView shown = main.findViewById(R.id.xs_mobile);
		assertEquals("张明", shown.getText().toString());

		SettingActivity set = Acc.open(SettingActivity.class, null);
		// Logout clears the token, puts the placeholder back and shows the login and register
		// buttons again.
		Acc.click(set.findViewById(R.id.btn_logout));
		Acc.toast("退出成功");
		assertEquals("", c.getString("userToken", ""));
		assertEquals("│", shown.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_login).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_register).getVisibility());
		Acc.click(main.findViewById(R.id.rbMessage));
		Acc.opened(main, LoginActivity.class);
	}

	@Test
	public void registerWithSmsCodeThenSetPasswordAndLogIn() throws Exception {
		// A new phone number, so the server has no account for it yet.
		String phone = Acc.newPhone();
		RegsiterActivity reg = Acc.open(RegsiterActivity.class, null);
		Acc.type(reg, R.id.register_phone, phone);
		TextView send = reg.findViewById(R.id.register_send);
		Acc.click(send);
		// Waits until the server has issued a code for this phone, i.e. until the send request
		// reached it.
		Acc.until(() -> Acc.sms(phone) != null);
		// Once sent, the button shows a countdown and cannot be tapped.
		assertTrue(send.getText().toString().endsWith("秒后重发"));
		assertFalse(send.isClickable());
		String left = send.getText().toString();
		// Advancing the main looper by 3 seconds must change the countdown text, showing it ticks.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(left.equals(send.getText().toString()));
		String code = Acc.sms(phone);
		// Picks a code that is certain to differ from the real one.
		Acc.type(reg, R.id.register_yzm, code.equals("000000") ? "000001" : "000000");
		// The check request goes over https; with https out of reach it fails with the connection
		// message.
		Net.unreachable("https", () -> {
			Acc.click(reg.findViewById(R.id.btn_next));
			Acc.toast("连接失败");
		});
		Acc.click(reg.findViewById(R.id.btn_next));
		Acc.toast("验证码错误");
		Acc.type(reg, R.id.register_yzm, code);
		Acc.click(reg.findViewById(R.id.btn_next));
		// The right code finishes registration and opens the password screen for the same phone.
		Acc.until(reg::isFinishing);
		ConfirmPasswordActivity pwd = Acc.open(ConfirmPasswordActivity.class, Acc.opened(reg, ConfirmPasswordActivity.class));
		Acc.type(pwd, R.id.confirm_password, "pass01");
		Acc.type(pwd, R.id.confirm_password2, "pass01");
		Acc.click(pwd.findViewById(R.id.btn_confirm));
		Acc.until(pwd::isFinishing);
		Acc.opened(pwd, LoginActivity.class);
		// The new password works, and the stored user name is the phone itself.
		Acc.until(Acc.login(phone, "pass01")::isFinishing);
		assertEquals(phone, Acc.prefs().getString("user_name", null));
	}

	@Test
	public void forgotPasswordWithCodeReplacesOldPassword() throws Exception {
		// The account is made directly on the server with a known old password.
		String phone = Acc.newUser("old111");
		LoginActivity login = Acc.open(LoginActivity.class, null);
		Acc.click(login.findViewById(R.id.forget_password));
		ChangePasswordActivity ch = Acc.open(ChangePasswordActivity.class, Acc.opened(login, ChangePasswordActivity.class));
		Acc.type(ch, R.id.change_phone, phone);
		Acc.click(ch.findViewById(R.id.change_send));
		Acc.until(() -> Acc.sms(phone) != null);
		Acc.type(ch, R.id.change_yzm, Acc.sms(phone));
		Acc.type(ch, R.id.change_password, "new222");
		Acc.click(ch.findViewById(R.id.btn_change));
		Acc.until(ch::isFinishing);
		// After the reset, the old password is refused and the new one logs in.
		LoginActivity old = Acc.login(phone, "old111");
		Acc.toast("密码错误");
		assertFalse(old.isFinishing());
		Acc.until(Acc.login(phone, "new222")::isFinishing);
	}

	@Test
	public void phoneFormatIsCheckedBeforeAnyCodeIsSent() {
		RegsiterActivity reg = Acc.open(RegsiterActivity.class, null);
		ChangePasswordActivity ch = Acc.open(ChangePasswordActivity.class, null);
		// Each value fails a different part of the format: 10 digits, 12 digits, 2 as the second
		// digit, 2 as the first digit, a letter, and empty.
		for (String bad : new String[] { "1350000000", "135000000001", "12500000000", "23500000000", "1350000000a", "" }) {
			Acc.type(reg, R.id.register_phone, bad);
			Acc.click(reg.findViewById(R.id.register_send));
			Acc.toast("手机号码格式不正确");
			Acc.type(ch, R.id.change_phone, bad);
			Acc.click(ch.findViewById(R.id.change_send));
			Acc.toast("手机号码格式不正确");
		}
		// The send button still shows its first label, so no countdown ever started.
		assertEquals("获取验证码", Acc.text(reg, R.id.register_send));
	}

	@Test
	public void codeChecksRefuseAnotherPhonesCodeAKnownPhoneAndAWrongCode() throws Exception {
		String a = Acc.newPhone(), b = Acc.newPhone();
		RegsiterActivity reg = Acc.open(RegsiterActivity.class, null);
		Acc.type(reg, R.id.register_phone, a);
		Acc.click(reg.findViewById(R.id.register_send));
		Acc.until(() -> Acc.sms(a) != null);
		RegsiterActivity other = Acc.open(RegsiterActivity.class, null);
		Acc.type(other, R.id.register_phone, b);
		Acc.click(other.findViewById(R.id.register_send));
		Acc.until(() -> Acc.sms(b) != null);
		// Phone b types the code that was sent to phone a.
		Acc.type(other, R.id.register_yzm, Acc.sms(a));
		Acc.click(other.findViewById(R.id.btn_next));
		Acc.toast("验证码错误");
		assertFalse(other.isFinishing());

		String user = Acc.newUser("keep01");
		RegsiterActivity again = Acc.open(RegsiterActivity.class, null);
		Acc.type(again, R.id.register_phone, user);
		Acc.click(again.findViewById(R.id.register_send));
		Acc.until(() -> Acc.sms(user) != null);
		Acc.type(again, R.id.register_yzm, Acc.sms(user));
		Acc.click(again.findViewById(R.id.btn_next));
		Acc.toast("该手机号已注册");

		ConfirmPasswordActivity pwd = Acc.open(ConfirmPasswordActivity.class, new Intent().putExtra("phone", Acc.newPhone()));
		Acc.type(pwd, R.id.confirm_password, "abc123");
		Acc.type(pwd, R.id.confirm_password2, "abc124");
		Acc.click(pwd.findViewById(R.id.btn_confirm));
		Acc.toast("两次输入的密码不一致");

		ChangePasswordActivity ch = Acc.open(ChangePasswordActivity.class, null);
		Acc.type(ch, R.id.change_phone, user);
		// Picks a code certain to differ from the one issued to this user.
		Acc.type(ch, R.id.change_yzm, "999999".equals(Acc.sms(user)) ? "999998" : "999999");
		Acc.type(ch, R.id.change_password, "stolen");
		Acc.click(ch.findViewById(R.id.btn_change));
		Acc.toast("验证码错误");
		// The refused reset left the original password working.
		Acc.until(Acc.login(user, "keep01")::isFinishing);
	}

	@Test
	public void meEntriesNeedALoginAndThenOpenTheirScreens() {
		int[] gated = { R.id.button_setting, R.id.button_myorder, R.id.button_address, R.id.button_myguanzhu, R.id.button_service,
				R.id.button_feedback, R.id.button_icon, R.id.button_login };
		MainActivity main = Acc.open(MainActivity.class, null);
		Acc.click(main.findViewById(R.id.rbMe));
		for (int id : gated) {
			Acc.click(main.findViewById(id));
			Acc.opened(main, LoginActivity.class);
		}
		Acc.click(main.findViewById(R.id.button_register));
		Acc.opened(main, RegsiterActivity.class);

		// Stores a session directly instead of logging in through the UI; commit writes it before
		// main is reopened.
		Acc.prefs().edit().putString("userToken", "tk-13800138000").putString("user_name", "张明").commit();
		main = Acc.open(MainActivity.class, null);
		// Waits until opening main has stored kftoken in the preferences, before the entries are
		// tapped.
		Acc.until(() -> Acc.prefs().getString("kftoken", null) != null);
		Acc.click(main.findViewById(R.id.rbMe));
		Class<?>[] screens = { SettingActivity.class, MyorderActivity.class, AddressActivity.class, MycollectionActivity.class, null,
				FeedbackActivity.class, InformationActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Acc.click(main.findViewById(gated[i]));
			if (screens[i] != null) {
				Acc.opened(main, screens[i]);
			} else {
				Intent next = Acc.next(main);
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals("kefu001", next.getData().getQueryParameter("targetId"));
				assertEquals("在线客服", next.getData().getQueryParameter("title"));
			}
		}
		// No tap started an extra activity beyond the ones checked.
		assertNull(Acc.next(main));
	}
}

/** Shared steps of the account tests. */
class Acc {
	/**
	 * Seeded from the clock, modulo 100000000, so each run starts at a different point in the
	 * range.
	 */
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	static String newPhone() {
		// 135 plus eight zero-padded digits, e.g. counter 1234567 gives 13501234567, which is 11
		// digits and fits the mobile format.
		return "135" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	static String sms(String phone) {
		try {
			// Tests poll this until it is non-null, meaning the server has issued a code for that
			// phone.
			return ShopServer.start().smsCode(phone);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void until(BooleanSupplier done) {
		// Fails the test if Net.until reports that the condition was never met.
		assertTrue(Net.until(done));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String text) {
		// Waits for the latest toast to match, with the expected text as the failure message, then
		// resets so the next check can't match the same toast.
		assertTrue(text, Net.until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	static Intent opened(Activity a, Class<?> c) {
		// Takes the next intent from the shadow's queue of started activities, so calls check the
		// starts in order.
		Intent i = next(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start, resume and visible before returning it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void click(View v) {
		// performClick returns false when the view has no click listener, so a click on an inert
		// view fails the test.
		assertTrue(v.performClick());
		Net.until(() -> true);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static LoginActivity login(String phone, String pwd) {
		// A fresh login screen for each attempt, so earlier input or state doesn't carry over.
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_phone, phone);
		type(a, R.id.login_password, pwd);
		click(a.findViewById(R.id.btn_login));
		return a;
	}

	static SharedPreferences prefs() {
		// The userconfig file, where these tests read and write the session.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userconfig", Context.MODE_PRIVATE);
	}

	/** A new account made on the server directly; returns its phone. */
	static String newUser(String pwd) throws Exception {
		String p = newPhone();
		// Three server calls in the order registration needs: request a code, check it (with an
		// empty invitation code), then set the password as its MD5 hex.
		http("Home/WineUsers/getMobileCode/user_mobile/" + p, null);
		http("Home/WineUsers/user_registerf/user_mobile/" + p + "/user_yzm/" + Acc.sms(p) + "/invitation_code/", null);
		http("Home/WineUsers/user_registert", "user_mobile=" + p + "&user_pwd=" + MD5Util.getMD5String(pwd));
		return p;
	}

	/** Logs in on the server and stores the session as the app does; returns the token. */
	static String signIn(String phone, String pwd) throws Exception {
		// The password is sent as MD5 hex, as the app does, and the token is read from the data
		// object of the reply.
		JsonObject d = json("Home/WineUsers/user_Login?user_mobile=" + phone + "&user_pwd=" + MD5Util.getMD5String(pwd), null).getAsJsonObject("data");
		// The user name is stored as the phone, which the profile tests then expect to see on
		// screen.
		prefs().edit().putString("userToken", d.get("user_Token").getAsString()).putString("user_name", phone).commit();
		return d.get("user_Token").getAsString();
	}

	static JsonObject json(String path, String form) throws Exception {
		return JsonParser.parseString(http(path, form)).getAsJsonObject();
	}

	static String http(String path, String form) throws Exception {
		// Every path is resolved against one fixed plain-http base.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.wineshop.example/" + path).openConnection();
		if (form != null) {
			// With a form, setDoOutput turns the request into a POST carrying the form as its
			// body; without one it is a GET.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Reads the whole reply and decodes it as UTF-8.
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** What the server keeps under that key (feedback, groups, users). */
	static JsonArray stored(String key) throws Exception {
		// Reads the server's shop field, then its private db object through reflection, and
		// returns the array stored under the key.
		Object shop = ShopServer.class.getField("shop").get(ShopServer.start());
		Field db = shop.getClass().getDeclaredField("db");
		db.setAccessible(true);
		return ((JsonObject) db.get(shop)).getAsJsonArray(key);
	}
}
