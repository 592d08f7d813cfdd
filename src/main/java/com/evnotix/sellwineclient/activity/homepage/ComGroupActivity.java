/*
 * Runs a two-step login for group-buy accounts. Tapping the login button checks that the account
 * and password are filled in, then getComLoginThread sends a request with the MD5 of the password
 * and login type 2. The raw body is stored in Result, and the main-thread handler is told to read
 * it. On code "1" the handler saves the user data to the "userconfig" preferences, sets
 * Conta.LOGINTUAN_TAG and calls LoginTuan. LoginTuan sends a second request built from the input
 * fields, saves more keys, posts a "login" EventBus event and closes the screen. Other taps open
 * the terms page or the application form.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.UserBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.MD5Util;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购
 */
public class ComGroupActivity extends AbstractActivity implements OnClickListener {
	private Button btn_login;
	private EditText com_number, com_password;
	private Context context = this;
	private TextView dis_state;
	/**
	 * Result is written by the worker thread in getComLoginThread and read by the handler after
	 * the message arrives. A null value means the request returned nothing.
	 */
	private String loginnum, loginpass, Result;
	/**
	 * Sent as user_logintype only in the first request. The request built in LoginTuan has no
	 * login type.
	 */
	private int LoginType = 2;
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comgroup);
		iniview();
	}

	/**
	 * Both inputs are cleared every time the screen comes back to the front, for example after
	 * returning from ComSucceeActivity or ComRegisterActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com_number.setText("");
		com_password.setText("");
	}

	/**
	 * Wires the right title text to open the application form and dis_state to open the terms
	 * page. Every click is routed to onClick.
	 */
	private void iniview() {
		titleView.setText(R.string.comyz);
		templateTextViewRight.setVisibility(View.VISIBLE);
		templateTextViewRight.setText(R.string.comsq);
		templateTextViewRight.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_comlogin);
		com_number = (EditText) findViewById(R.id.com_number);
		com_password = (EditText) findViewById(R.id.com_password);
		dis_state = (TextView) findViewById(R.id.dis_state);
		btn_login.setOnClickListener(this);
		dis_state.setOnClickListener(this);
	}

	/**
	 * 团购登录线程
	 */
	private void getComLoginThread() {
		// Does the network call off the main thread and reports back only through handler. The
		// message is what 1 when Result is non-null and what 0 otherwise.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();

				Result = HttpUtil.getHttpResult("https://www.shop.example/Home/WineUsers/user_Login?user_mobile=" + loginnum + "&user_pwd=" + MD5Util.getMD5String(loginpass) + "&user_logintype=" + LoginType);
				if (Result != null) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				// handler is created during field initialisation on the main thread, so
				// handleMessage runs there and can touch views.
				handler.sendMessage(msg);
			};
		}.start();
	}


	/* Handler处理消息 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Case 1 first reads only code and msg. If parsing fails, the code stays unset, so the
		// else branch shows the failure text. For example, {"code":"1",...} goes on to the full
		// parse, while {"code":"0","msg":"X"} shows a toast with X.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showShortToastMessage(getResources().getString(R.string.failure));
					break;
				case 1:
					userBean = new UserBean();
					try {
						JSONObject json = new JSONObject(Result);
						userBean.setCode(json.getString("code"));
						userBean.setMsg(json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
						userBean.setMsg(getResources().getString(R.string.failure));
					}
					if ("1".equals(userBean.getCode())) {
						// Replaces the minimal bean with a fully parsed one so that the data
						// fields (token, image, name, nickname) can be read.
						userBean = JsonParser.getLoginResponse(Result);
						String userId = userBean.data.user_Token;
						String pic_url = userBean.data.user_image;
						String username = userBean.data.user_name;
						String nickname = userBean.data.user_nickname;
						SharedPreferences userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
						// The same editor is reused, and commit writes synchronously after each
						// put. Each later commit also rewrites the keys already added.
						SharedPreferences.Editor edit = userconfig.edit();
						edit = edit.putString("userToken", userId);
						edit.commit();
						edit = edit.putString("pic_url", pic_url);
						edit.commit();
						edit = edit.putString("user_name", username);
						edit.commit();
						edit = edit.putString("nickname", nickname);
						edit.commit();
						// Sets the global flag to 2 before the follow-up request in LoginTuan.
						Conta.LOGINTUAN_TAG = 2;
						LoginTuan();
					} else {
						// When the server message equals the fixed not-activated text, the inputs
						// are cleared and the pending-review screen opens instead of a toast.
						if ("账号未激活".equals(userBean.getMsg())) {
							Intent intent = new Intent(context, ComSucceeActivity.class);
							com_number.setText("");
							com_password.setText("");
							startActivity(intent);
						} else {
							showShortToastMessage(userBean.getMsg());
						}
					}
					break;

			}
		}
	};

	// 用网络返回的json解析数据
	private void LoginTuan() {
		// Reads the account and password from the input fields, not from loginnum and loginpass,
		// and sends no login type. The reply is handled on the UI thread through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String Json = NetWorkUtil.GetData("https://www.shop.example/Home/WineUsers/user_Login?user_mobile=" + com_number.getText().toString() + "&user_pwd=" + MD5Util.getMD5String(com_password.getText().toString()));
				Log.v("denglu", "login response received");
				runOnUiThread(new Runnable() {
					private String code;
					private String msg;

					@Override
					public void run() {
						UserBean userBean = new UserBean();
						try {
							JSONObject json = new JSONObject(Json);
							userBean.setCode(json.getString("code"));
							userBean.setMsg(json.getString("msg"));
						} catch (JSONException | NullPointerException e) {
							e.printStackTrace();
							userBean.setMsg(getResources().getString(R.string.failure));
						}
						code = userBean.code;
						msg = userBean.msg;
						if ("1".equals(code)) {
							Gson gson = new Gson();
							// Gson maps the whole body onto UserBean to fill data, including
							// rytoken, which the first step does not store.
							UserBean bean = gson.fromJson(Json, UserBean.class);
							showShortToastMessage(msg);
							String userId = bean.data.user_Token;
							String pic_url = bean.data.user_image;
							String username = bean.data.user_name;
							String rytoken = bean.data.rytoken;
							String user_nickname = bean.data.user_nickname;
							SharedPreferences userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
							SharedPreferences.Editor edit = userconfig.edit();
							// Unlike the handler, this step also stores userphone and rytoken but
							// does not store nickname.
							edit = edit.putString("userphone", com_number.getText().toString());
							edit.commit();
							edit = edit.putString("rytoken", rytoken);
							edit.commit();
							edit = edit.putString("userToken", userId);
							edit.commit();
							edit = edit.putString("pic_url", pic_url);
							edit.commit();
							edit = edit.putString("user_name", username);
							edit.commit();
							// Notifies EventBus subscribers with a "login" event before the
							// activity finishes.
							EventBus.getDefault().post(new EvenBusBean("login"));
							ComGroupActivity.this.finish();
						} else {
							showShortToastMessage(msg);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Login checks the account first, then the password, so an empty account is the one reported
	 * when both are empty. The terms page opens only when the network is available and is passed
	 * url and title extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_comlogin:
				if (!com_number.getText().toString().equals("")) {
					if (!com_password.getText().toString().equals("")) {
						loginnum = com_number.getText().toString();
						loginpass = com_password.getText().toString();
						getComLoginThread();
					} else {
						showShortToastMessage("请输入密码");
					}
				} else {
					showShortToastMessage("请输入账号");
				}
				break;
			case R.id.dis_state:

				if (NetWorkUtil.isNetAvailable(context)) {
					Intent intent2 = new Intent(context, WebActivity.class);
					intent2.putExtra("url", "http://www.shop.example/Home/WineDocument/groupDocument.html");
					intent2.putExtra("title", getResources().getString(R.string.protgsm));
					startActivity(intent2);
				} else {
					showShortToastMessage(getResources().getString(R.string.no_connections));
				}

				break;
			case R.id.title_tv_right:
				Intent intent = new Intent(context, ComRegisterActivity.class);
				this.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
