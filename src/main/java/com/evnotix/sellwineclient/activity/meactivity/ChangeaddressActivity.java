/*
 * Adds, edits or deletes one delivery address. A non-null addressID extra means edit mode: it sets
 * the title, shows the delete button and adds the id to the save request, which then goes to the
 * update endpoint instead of the create one. The area is picked from a dialog filled from the city
 * JSON saved in preferences. Save and delete both go through send, which on code "1" returns the
 * form values as the result, posts an event after a create, and closes the page.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.RegsiterBean;
import com.evnotix.sellwineclient.util.UserUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新增、编辑、删除收货地址
 */
public class ChangeaddressActivity extends AbstractActivity implements View.OnClickListener {
	private EditText change_pname, change_phone, change_detail;
	private TextView change_address;
	private Button btn_save, btn_delete;
	/**
	 * Null means create mode; every later branch between create and edit checks it.
	 */
	private String addressID;
	private String userToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeaddress);
		Intent intent = getIntent();
		addressID = intent.getStringExtra("addressID");
		titleView.setText(addressID == null ? "新增地址" : "编辑地址");
		userToken = getSharedPreferences("userconfig", MODE_PRIVATE).getString("userToken", "");
		change_pname = (EditText) findViewById(R.id.change_pname);
		change_phone = (EditText) findViewById(R.id.change_phone);
		change_detail = (EditText) findViewById(R.id.change_detail);
		change_address = (TextView) findViewById(R.id.change_address);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		change_pname.setText(intent.getStringExtra("pname"));
		change_phone.setText(intent.getStringExtra("phone"));
		// The "name" extra holds the detailed address, matching how AddressActivity fills it.
		change_detail.setText(intent.getStringExtra("name"));
		change_address.setText(intent.getStringExtra("address"));
		// Deleting only makes sense for an existing address, so the button is hidden in create
		// mode.
		btn_delete.setVisibility(addressID == null ? View.GONE : View.VISIBLE);
		change_address.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_address:
			chooseDistrict();
			break;
		case R.id.btn_save:
			// Fields are checked in screen order; only the first problem is reported.
			if (TextUtils.isEmpty(change_pname.getText())) {
				showShortToastMessage("请输入收货人");
			} else if (!UserUtil.isMobileNO(change_phone.getText().toString())) {
				showShortToastMessage("手机号码格式不正确");
			} else if (TextUtils.isEmpty(change_address.getText())) {
				showShortToastMessage("请选择所在区域");
			} else if (TextUtils.isEmpty(change_detail.getText())) {
				showShortToastMessage("请输入详细地址");
			} else {
				save();
			}
			break;
		case R.id.btn_delete:
			delete();
			break;
		}
	}

	/** 区域取自 MainActivity 存下的城市列表 */
	private void chooseDistrict() {
		final ArrayList<String> districts = new ArrayList<String>();
		try {
			JSONArray cities = new JSONObject(getSharedPreferences("userconfig", MODE_PRIVATE).getString("ADDRESS", "")).getJSONArray("data");
			for (int i = 0; i < cities.length(); i++) {
				JSONArray list = cities.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < list.length(); j++) {
					districts.add(list.getJSONObject(j).getString("name"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle("所在区域")
				.setItems(districts.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen name becomes the area text that save checks and sends.
						change_address.setText(districts.get(which));
					}
				}).show();
	}

	private RequestParams addressParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userToken", userToken);
		// Only edit mode sends the id, so the server can tell which address to update.
		if (addressID != null) {
			params.addBodyParameter("addressID", addressID);
		}
		params.addBodyParameter("name", change_pname.getText().toString());
		params.addBodyParameter("mobile", change_phone.getText().toString());
		params.addBodyParameter("address", change_address.getText().toString());
		params.addBodyParameter("addressdetail", change_detail.getText().toString());
		return params;
	}

	private void save() {
		// The endpoint follows the mode: create when there is no id, update otherwise.
		String url = "https://www.shop.example/Home/WineAddress/" + (addressID == null ? "createAddress" : "updateAddress");
		send(url, addressParams(), false);
	}

	private void delete() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userToken", userToken);
		params.addBodyParameter("addressID", addressID);
		send("https://www.shop.example/Home/WineAddress/deleteAddress", params, true);
	}

	/**
	 * Shared callback for save and delete; deleted adds the row position that AddressActivity
	 * sent, so a caller reading the result can tell a delete apart.
	 */
	private void send(String url, RequestParams params, final boolean deleted) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					RegsiterBean bean = new Gson().fromJson(responseInfo.result, RegsiterBean.class);
					showShortToastMessage(bean.msg);
					if ("1".equals(bean.code)) {
						Intent data = new Intent();
						data.putExtra("pname", change_pname.getText().toString());
						data.putExtra("phone", change_phone.getText().toString());
						data.putExtra("name", change_detail.getText().toString());
						data.putExtra("useraddress", change_address.getText().toString());
						if (deleted) {
							data.putExtra("delete", getIntent().getStringExtra("delete"));
						}
						// AddressActivity starts this page with startActivity and reloads in
						// onResume, so it does not read this result.
						setResult(RESULT_OK, data);
						// The "fast" event is posted only after a create; delete is only reachable
						// in edit mode.
						if (addressID == null) {
							EventBus.getDefault().post(new EvenBusBean("fast"));
						}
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
