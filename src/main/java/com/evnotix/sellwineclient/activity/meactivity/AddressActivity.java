/*
 * Lists the user's delivery addresses and opens ChangeaddressActivity to add a new one or to edit
 * a tapped one. The list is fetched with the stored userToken in onResume, so it reloads each time
 * the page shows again, including after the edit page finishes. The tapped row's fields are copied
 * into extras for the edit page.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.AddressAdapter;
import com.evnotix.sellwineclient.beans.AddressBean;

import java.util.ArrayList;

/**
 * 收货地址
 */
public class AddressActivity extends AbstractActivity {
	protected ListView lv_address;
	private Button btn_add_address;
	/**
	 * Null until the first successful load; each load swaps it for the server's list, and row taps
	 * index into it.
	 */
	private ArrayList<AddressBean.Addr> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		titleView.setText("收货地址");
		lv_address = (ListView) findViewById(R.id.lv_address);
		btn_add_address = (Button) findViewById(R.id.btn_add_address);
		btn_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are sent, so the edit page sees no addressID and works in create mode.
				startActivity(new Intent(AddressActivity.this, ChangeaddressActivity.class));
			}
		});
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBean.Addr addr = list.get(position);
				Intent intent = new Intent(AddressActivity.this, ChangeaddressActivity.class);
				// Extra keys differ from the bean fields: "pname" carries the receiver's name,
				// "name" the detailed address and "address" the area.
				intent.putExtra("pname", addr.name);
				intent.putExtra("phone", addr.mobile);
				intent.putExtra("name", addr.addressdetail);
				intent.putExtra("addressID", addr.addressID);
				intent.putExtra("address", addr.address);
				// The row position is sent as a string; the edit page hands it back in its result
				// only after a delete.
				intent.putExtra("delete", position + "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页（含新增、编辑之后）重新加载
		initData();
	}

	public void initData() {
		HttpUtils http = new HttpUtils();
		String url = "https://www.shop.example/Home/WineAddress/getUserAddressList";
		RequestParams params = new RequestParams();
		// An empty token is sent when the user has no stored token.
		params.addBodyParameter("userToken", getSharedPreferences("userconfig", MODE_PRIVATE).getString("userToken", ""));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					// The list and a new adapter are replaced together so row positions in the
					// click handler match what is shown.
					list = new Gson().fromJson(responseInfo.result, AddressBean.class).data;
					lv_address.setAdapter(new AddressAdapter(AddressActivity.this, list));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToastMessage("网络加载异常，请稍后再试");
			}
		});
	}
}
