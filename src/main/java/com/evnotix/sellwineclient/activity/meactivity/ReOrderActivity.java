/*
 * Rebuilds a confirm-order screen from an earlier order. On creation it posts the order number
 * from the launching intent's "orderno" extra to a copy-order endpoint and parses the reply with
 * Gson. It then fills the inherited list view and price label. The goods price it derives is kept
 * in a field, so choosing a delivery address later can add that address's freight price on top.
 * changeArrayDataToJson serializes the item list fetched here, so it relies on that request having
 * succeeded first.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.adapter.ReOrderAdapter;
import com.evnotix.sellwineclient.beans.ReOrderBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReOrderActivity extends QuerenOrderActivity {
	private ArrayList<ReOrderBean.REorder.ReOrder> list;
	/**
	 * Order total minus freight from the copied order; this is the base that a chosen address's
	 * price is added to.
	 */
	private double goodsPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}


	public void init(){
		HttpUtils http = new HttpUtils();
		String url = "http://www.wineshop.example/Home/WineOrder/copyOrder";
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderno", getIntent().getStringExtra("orderno"));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any other status code leaves the list and the price label untouched and shows no
				// message.
				if (responseInfo.statusCode == 200) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					ReOrderBean bean = gson.fromJson(result, ReOrderBean.class);
					list = bean.data.list;
					ReOrderAdapter adapter = new ReOrderAdapter(ReOrderActivity.this,list);
					lv_qrorder.setAdapter(adapter);
					// Example: price "120.00" and yf "10.00" give goodsPrice 110.0, which is shown
					// through get2Double.
					goodsPrice = Double.parseDouble(bean.data.price)-Double.parseDouble(bean.data.yf);
					tv_qrprice.setText(get2Double(goodsPrice));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ReOrderActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 11:// 选择收货地址
				querenaddress.setText(data.getStringExtra("ADDRESS"));
				useraddressID = data.getStringExtra("ADDRESSID");
				select = data.getIntExtra("POSITION", 0);
				tv_addressprice.setText(data.getStringExtra("PRICE")+"元");
				// Example: goodsPrice 110.0 and an address PRICE of "8" show a total of 118.0; the
				// freight label shows "8元".
				double total = goodsPrice+Double.parseDouble(data.getStringExtra("PRICE"));
				tv_qrprice.setText(get2Double(total));
				break;
			case 12:// 备注
				tv_beizhu.setText(data.getStringExtra("BEIZHU"));
				break;
			default:
				break;
			}
		}
		// The parent's handler still runs after this one for every request code, including 11 and
		// 12.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected String changeArrayDataToJson() {
		JSONArray jsonArray = new JSONArray();
		// Each item becomes an object with "id" set to productID and "num" as a string, so a count
		// of 2 becomes "2"; an item whose put throws JSONException is logged and left out of the
		// array.
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", list.get(i).productID);
				jsonObject.put("num", list.get(i).num + "");
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

}
