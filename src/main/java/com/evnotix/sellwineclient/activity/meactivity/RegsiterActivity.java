/*
 * Runs phone-number registration in two steps. Tapping the send label checks the number with
 * UserUtil.isMobileNO, starts a 60-second countdown that disables the label, and requests an SMS
 * code on a background thread. The next button then puts the phone number, entered code and
 * invitation code into the path of a register URL and calls it on a worker thread. It parses the
 * reply on the UI thread; on code "1" it opens ConfirmPasswordActivity with the phone number and
 * closes this screen. Because the phone field is read only on the send tap, the number registered
 * is the one the code was requested for.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.RegsiterBean;
import com.evnotix.sellwineclient.util.NetWorkUtil;
import com.evnotix.sellwineclient.util.UserUtil;

public class RegsiterActivity extends AbstractActivity {

	private EditText register_phone;
	private EditText register_yzm;
	private EditText register_invitation_code;
	private TextView register_send;
	private Button btn_next;
	private TimeCount time;
	/**
	 * Set only by the send-code tap; the next button checks and uses this stored value, not the
	 * field's current text.
	 */
	private String phone;
	private String verify_code;
	private String invitation_code;
	private String msg;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		titleView.setText("注册");
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_yzm = (EditText) findViewById(R.id.register_yzm);
		register_invitation_code = (EditText) findViewById(R.id.register_invitation_code);
		register_send = (TextView) findViewById(R.id.register_send);
		btn_next = (Button) findViewById(R.id.btn_next);
		// 实例化CountDownTimer对象
		time = new TimeCount(60000, 1000);

		// 获取验证码按钮事件
		register_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = register_phone.getText().toString();
				// An invalid number only gets a toast; no timer starts and no request is sent.
				if(UserUtil.isMobileNO(phone)){
					sendyzm(phone);	
				}else{
					showShortToastMessage("手机号码格式不正确");
				}
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty value here means the send tap never stored a valid number.
				if (TextUtils.isEmpty(phone)) {
					showShortToastMessage("请输入手机号");
				} else {
					verify_code = register_yzm.getText().toString();
					if (TextUtils.isEmpty(verify_code)) {
						showShortToastMessage("请输入验证码");
					} else {
						// The invitation code may be empty; it is still appended, leaving the URL
						// ending in "/invitation_code/".
						invitation_code = register_invitation_code.getText()
								.toString();
						// The request blocks, so it runs on a worker thread; the reply is handled
						// through runOnUiThread because it shows toasts and starts an activity.
						new Thread(new Runnable() {

							@Override
							public void run() {

								final String json = NetWorkUtil.GetData("https://www.wineshop.example/Home/WineUsers/user_registerf/user_mobile/"
										+ phone + "/user_yzm/" + verify_code
										+ "/invitation_code/" + invitation_code);

								Log.v("RegsiterActivity", String.valueOf(json));
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Gson gson = new Gson();
										RegsiterBean regsiterBean = gson.fromJson(
												json, RegsiterBean.class);
										// Gson returns null for null or empty input, so a request
										// that produced no body lands here.
										if (regsiterBean == null) {
											showShortToastMessage(getResources().getString(R.string.failure));
											return;
										}

										code = regsiterBean.code;
										msg = regsiterBean.msg;
										// Only code "1" counts as success; any other code shows
										// the server's message and keeps the user on this screen.
										if ("1".equals(code)) {
											showShortToastMessage(msg);
											Intent intent = new Intent(RegsiterActivity.this,ConfirmPasswordActivity.class);
											intent.putExtra("phone", phone);
											startActivity(intent);
											// Finishing removes this screen, so going back from
											// the password screen does not return to registration.
											finish();
										} else {
											showShortToastMessage(msg);
										}
									}
								});

							}
						}).start();
					}
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the label after the activity is destroyed.
		time.cancel();
	}

	public void sendyzm(final String mobile) {
		// 按钮开始计时
		time.start();
		// 发送网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {

				NetWorkUtil
						.GetData("http://www.wineshop.example/Home/WineUsers/getMobileCode/user_mobile/" + mobile);
			}
		}).start();

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the countdown ends, the label becomes tappable again so the user can request
			// another code.
			register_send.setText("重新发送");
			register_send.setTextColor(Color.WHITE);
			register_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling the label on every tick keeps it unclickable for the whole countdown.
			register_send.setClickable(false);
			register_send.setTextColor(Color.WHITE);
			register_send.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
