/*
 * Shows the settings screen. init looks up the views and labels the app version from the package's
 * versionName, and setonclick routes all six buttons to the single onClick switch. Three buttons
 * open BaikeContentActivity with a page URL in "weburl" and a title in "name". One opens
 * ChangePasswordActivity, and the check button only shows a fixed toast. Logout clears the
 * "userconfig" preferences when a token is stored there, posts an EvenBusBean("loginout") on the
 * default EventBus and closes the screen; on every logout tap it also resets two Conta tag fields.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.config.Conta;

import de.greenrobot.event.EventBus;

public class SettingActivity extends AbstractActivity implements
		View.OnClickListener {
	private TextView btn_check, vercode;
	private TextView btn_guanyume;
	private TextView btn_shuoming;
	private TextView btn_relation;
	private LinearLayout btn_changepassword;
	private Button btn_logout;
	/**
	 * Loaded only when logout is tapped.
	 */
	private SharedPreferences userconfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("设置");
		setContentView(R.layout.activity_setting);
		init();
		setonclick();
	}

	public void init() {
		btn_changepassword = (LinearLayout) findViewById(R.id.btn_changepassword);
		btn_check = (TextView) findViewById(R.id.btn_check);
		btn_guanyume = (TextView) findViewById(R.id.btn_guanyume);
		btn_shuoming = (TextView) findViewById(R.id.btn_shuoming);
		btn_relation = (TextView) findViewById(R.id.btn_relation);
		vercode = (TextView) findViewById(R.id.vercode);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		PackageManager packageManager = getPackageManager();
		// Stays null if the lookup throws, in which case the version label keeps its layout text.
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			String version = packageInfo.versionName;
			// Example: versionName "2.1" is shown as "v2.1".
			vercode.setText("v"+version);
		}
	}

	private void setonclick() {
		btn_changepassword.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		btn_guanyume.setOnClickListener(this);
		btn_shuoming.setOnClickListener(this);
		btn_relation.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener serves every button, so the click is dispatched on the view id.
		switch (v.getId()) {
		case R.id.btn_changepassword:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_check:

			// No version lookup or network call happens; the message is fixed.
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();

			break;
		case R.id.btn_guanyume:
			Intent aboutIntent = new Intent(this,BaikeContentActivity.class);
			aboutIntent.putExtra("weburl", "http://www.wineshop.example/Home/WineDocument/aboutus.html");
			aboutIntent.putExtra("name", "关于我们");
			startActivity(aboutIntent);
			break;
		case R.id.btn_shuoming:
			Intent companyIntent = new Intent(this,BaikeContentActivity.class);
			companyIntent.putExtra("weburl", "http://www.wineshop.example/Home/WineDocument/companyDesc.html");
			companyIntent.putExtra("name", "企业合作说明");
			startActivity(companyIntent);
			break;
		case R.id.btn_relation:
			Intent contactIntent = new Intent(this,BaikeContentActivity.class);
			contactIntent.putExtra("weburl", "http://www.wineshop.example/Home/WineDocument/contentus.html");
			contactIntent.putExtra("name", "联系我们");
			startActivity(contactIntent);
			break;
		case R.id.btn_logout:
			userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
			String userToken = userconfig.getString("userToken", "");
			// A missing token reads as the default "", which counts as not logged in, so nothing
			// is cleared and the screen stays open.
			if ("".equals(userToken)) {
				showShortToastMessage("用户未登录");
			} else {
				// clear removes every key in userconfig, not just the token; commit writes
				// synchronously, so the data is gone before the event is posted.
				userconfig.edit().clear().commit();
				showShortToastMessage("退出成功");
				// Subscribers on the default EventBus receive "loginout" so they can react to the
				// logout.
				EventBus.getDefault().post(new EvenBusBean("loginout"));
				finish();
			}
			// These assignments run whether or not a user was logged in.
			Conta.LOGINTUAN_TAG = 1;
			Conta.LOGINTME_TAG  = 2;
			break;
		default:
			break;
		}
	}
}
