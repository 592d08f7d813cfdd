/*
 * Shows and saves the user's profile. onCreate reads the stored token and picture address, then
 * loads the name, nickname and picture from the server; save posts the edited names. On code "1"
 * the new name goes into preferences, the picture address into SinoApplication.pic_url, a
 * "changename" event is posted and the page closes. The token and user_image fields are shared by
 * both requests and filled before either one runs.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.UserBean;
import com.evnotix.sellwineclient.config.SinoApplication;

import de.greenrobot.event.EventBus;

/**
 * 个人资料
 */
public class InformationActivity extends AbstractActivity {
	private ImageView info_image;
	private EditText info_name, info_nickname;
	private Button btn_save;
	/**
	 * Kept as a field so save can write the new user name back without reopening the preferences.
	 */
	private SharedPreferences userconfig;
	private String userToken;
	/**
	 * Starts as the stored "pic_url" and is replaced by the server's address once initData
	 * succeeds.
	 */
	private String user_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		titleView.setText("个人资料");
		info_image = (ImageView) findViewById(R.id.info_image);
		info_name = (EditText) findViewById(R.id.info_name);
		info_nickname = (EditText) findViewById(R.id.info_nickname);
		btn_save = (Button) findViewById(R.id.btn_save);
		userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
		userToken = userconfig.getString("userToken", "");
		user_image = userconfig.getString("pic_url", "");
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(info_name.getText())) {
					showShortToastMessage("请输入用户名");
				} else {
					save();
				}
			}
		});
		// Runs after the listener is set up, so the fields load in the background while the form
		// can already be used.
		initData();
	}

	private void initData() {
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/LiquorUserAPI/getUserInfoById";
		RequestParams params = new RequestParams();
		params.addBodyParameter("usertoken", userToken);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					UserBean bean = new Gson().fromJson(responseInfo.result, UserBean.class);
					// Only code "1" fills the form; other codes show the server message and leave
					// the fields empty.
					if ("1".equals(bean.code)) {
						user_image = bean.data.user_image;
						info_name.setText(bean.data.user_name);
						info_nickname.setText(bean.data.user_nickname);
						ImageLoader.getInstance().displayImage(user_image, info_image);
					} else {
						showShortToastMessage(bean.msg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToastMessage("网络加载异常，请稍后再试");
			}
		});
	}

	private void save() {
		// Captured before the request so the callback stores the name that was sent, even if the
		// field is edited meanwhile.
		final String name = info_name.getText().toString();
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/LiquorUserAPI/doSaveUserInfoById";
		RequestParams params = new RequestParams();
		params.addBodyParameter("usertoken", userToken);
		params.addBodyParameter("user_name", name);
		params.addBodyParameter("user_nickname", info_nickname.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					UserBean bean = new Gson().fromJson(responseInfo.result, UserBean.class);
					showShortToastMessage(bean.msg);
					if ("1".equals(bean.code)) {
						// commit writes the preferences at once, so screens reacting to the event
						// below read the new name.
						userconfig.edit().putString("user_name", name).commit();
						// No picture is edited here; the last loaded address is what gets
						// published.
						SinoApplication.pic_url = user_image;
						// The event is posted after the saved values are updated, so listeners see
						// the new ones.
						EventBus.getDefault().post(new EvenBusBean("changename"));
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
