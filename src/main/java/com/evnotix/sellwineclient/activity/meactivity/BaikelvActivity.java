/*
 * Lists encyclopedia entries for the category named by the "enectype" extra and opens
 * BaikeContentActivity with the tapped entry's page address. The category is posted to the server
 * once in onCreate; the parsed list fills both the adapter and the list used by the click handler.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.evnotix.sellwineclient.adapter.BaikeAdapter;
import com.evnotix.sellwineclient.beans.BaikeBean;

import java.util.ArrayList;

/**
 * 百科分类列表
 */
public class BaikelvActivity extends AbstractActivity {

	private ListView lv_baikelv;
	/**
	 * Starts empty so the click handler has a list to read before the first load.
	 */
	private ArrayList<BaikeBean.Baike> list = new ArrayList<BaikeBean.Baike>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.strEncyclopedia);
		setContentView(R.layout.activity_baikelv);
		lv_baikelv = (ListView) findViewById(R.id.lv_baikelv);
		// The category extra is posted unchanged to the server as the "enectype" body parameter.
		initData(getIntent().getStringExtra("enectype"));
		lv_baikelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转百科详情界面
				Intent intent = new Intent(BaikelvActivity.this, BaikeContentActivity.class);
				// Only the page address is passed, so the detail page shows its default title.
				intent.putExtra("weburl", list.get(position).weburl);
				startActivity(intent);
			}
		});
	}

	private void initData(String enectype) {
		HttpUtils http = new HttpUtils();
		String url = "http://www.wineshop.example/Home/WineEcec/enecyList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("enectype", enectype);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					BaikeBean bean = new Gson().fromJson(responseInfo.result, BaikeBean.class);
					// The same list object is given to the adapter, so the tapped position picks
					// the entry shown in that row.
					list = bean.data;
					lv_baikelv.setAdapter(new BaikeAdapter(BaikelvActivity.this, list));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToastMessage("网络加载异常，请稍后再试");
			}
		});
	}
}
