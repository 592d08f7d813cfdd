/*
 * Sends the typed feedback with the stored user token and closes the page when the server answers
 * code "1"; otherwise the page stays and shows the server message.
 */
package com.evnotix.sellwineclient.activity.meactivity;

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

/**
 * 意见反馈
 */
public class FeedbackActivity extends AbstractActivity {
	private EditText feedback_content;
	private Button btn_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		titleView.setText("意见反馈");
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = feedback_content.getText().toString();
				// Whitespace-only text is rejected, but a text that passes is sent untrimmed.
				if (TextUtils.isEmpty(content.trim())) {
					showShortToastMessage("请输入反馈内容");
				} else {
					send(content);
				}
			}
		});
	}

	private void send(String content) {
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/Home/WineFeedBack/addFeedBack";
		RequestParams params = new RequestParams();
		// The token is read from preferences each time and sent as "usertoken"; it is empty when
		// none is stored.
		params.addBodyParameter("usertoken", getSharedPreferences("userconfig", MODE_PRIVATE).getString("userToken", ""));
		params.addBodyParameter("content", content);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					RegsiterBean bean = new Gson().fromJson(responseInfo.result, RegsiterBean.class);
					showShortToastMessage(bean.msg);
					// The message is shown on any 200 reply; only code "1" closes the page.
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
