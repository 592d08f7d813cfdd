/*
 * Changes the password through a phone verification code. The send button checks the number,
 * starts a 60-second countdown that locks the button, and requests a code on a background thread.
 * The submit button checks that phone, code and new password are filled in, then posts them with
 * the password hashed, closing the page when the server answers code "1".
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.RegsiterBean;
import com.evnotix.sellwineclient.util.MD5Util;
import com.evnotix.sellwineclient.util.NetWorkUtil;
import com.evnotix.sellwineclient.util.UserUtil;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends AbstractActivity {
	private EditText change_phone, change_yzm, change_password;
	private TextView change_send;
	private Button btn_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		titleView.setText("修改密码");
		change_phone = (EditText) findViewById(R.id.change_phone);
		change_yzm = (EditText) findViewById(R.id.change_yzm);
		change_password = (EditText) findViewById(R.id.change_password);
		change_send = (TextView) findViewById(R.id.change_send);
		btn_change = (Button) findViewById(R.id.btn_change);
		// Ticks every second for 60 seconds; the label shows whole seconds left, so 59000 ms left
		// reads as 59.
		final CountDownTimer time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Set on every tick so the button stays locked for the whole countdown; onFinish
				// unlocks it.
				change_send.setClickable(false);
				change_send.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				change_send.setClickable(true);
				change_send.setText("重新发送");
			}
		};
		change_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = change_phone.getText().toString();
				// A bad number shows a message and returns before the countdown starts, so the
				// button stays usable.
				if (!UserUtil.isMobileNO(phone)) {
					showShortToastMessage("手机号码格式不正确");
					return;
				}
				time.start();
				// The code request runs off the main thread, since Android does not allow network
				// calls there; its reply is not read.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetWorkUtil.GetData("http://www.wineshop.example/Home/WineUsers/getMobileCode/user_mobile/" + phone);
					}
				}).start();
			}
		});
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first empty field is reported.
				if (TextUtils.isEmpty(change_phone.getText())) {
					showShortToastMessage("请输入手机号");
				} else if (TextUtils.isEmpty(change_yzm.getText())) {
					showShortToastMessage("请输入验证码");
				} else if (TextUtils.isEmpty(change_password.getText())) {
					showShortToastMessage("请输入新密码");
				} else {
					change();
				}
			}
		});
	}

	private void change() {
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/Home/WineUsers/updateUserPwd";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", change_phone.getText().toString());
		params.addBodyParameter("user_yzm", change_yzm.getText().toString());
		// Only the MD5 hash of the new password is sent.
		params.addBodyParameter("user_pwd", MD5Util.getMD5String(change_password.getText().toString()));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					RegsiterBean bean = new Gson().fromJson(responseInfo.result, RegsiterBean.class);
					showShortToastMessage(bean.msg);
					// The server message is always shown; the page closes only on code "1".
					if ("1".equals(bean.code)) {
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToastMessage("网络加载异常，请稍后再试");
			}
		});
	}
}
