/*
 * Second registration step: takes the phone from the "phone" extra, asks for the password twice,
 * and posts the phone with the MD5 hash of the password. On code "1" it opens LoginActivity and
 * closes itself.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 注册第二步：设置密码
 */
public class ConfirmPasswordActivity extends AbstractActivity {
	private EditText confirm_password, confirm_password2;
	private Button btn_confirm;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_password);
		titleView.setText("设置密码");
		// Set by the step before this one; it is sent as user_mobile without checking it again
		// here.
		phone = getIntent().getStringExtra("phone");
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		confirm_password2 = (EditText) findViewById(R.id.confirm_password2);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = confirm_password.getText().toString();
				// An empty first field is reported before the two fields are compared.
				if (TextUtils.isEmpty(pwd)) {
					showShortToastMessage("请输入密码");
				} else if (!pwd.equals(confirm_password2.getText().toString())) {
					// Fields must match exactly; no trimming is done.
					showShortToastMessage("两次输入的密码不一致");
				} else {
					register(pwd);
				}
			}
		});
	}

	private void register(String pwd) {
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/Home/WineUsers/user_registert";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", phone);
		// Only the hash of the password goes to the server.
		params.addBodyParameter("user_pwd", MD5Util.getMD5String(pwd));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					RegsiterBean bean = new Gson().fromJson(responseInfo.result, RegsiterBean.class);
					showShortToastMessage(bean.msg);
					if ("1".equals(bean.code)) {
						// Login is opened before finish so the user lands on it instead of the
						// page below.
						startActivity(new Intent(ConfirmPasswordActivity.this, LoginActivity.class));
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
