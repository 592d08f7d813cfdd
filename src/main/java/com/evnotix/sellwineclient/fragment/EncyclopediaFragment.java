/*
 * Shows the encyclopedia screen: four category labels and a list of articles. Each label opens
 * BaikelvActivity with its own "enectype" code. The list is filled from an asynchronous xUtils
 * POST, and tapping an item opens BaikeContentActivity with that item's weburl. onCreateView binds
 * the views, starts the request with initData, then wires the listeners. When the reply arrives,
 * onSuccess replaces both the list field and the adapter, so the item click handler always indexes
 * the same data the ListView shows. A failed request only shows a toast and leaves the list as it
 * was.
 */
package com.evnotix.sellwineclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.meactivity.BaikeContentActivity;
import com.evnotix.sellwineclient.activity.meactivity.BaikelvActivity;
import com.evnotix.sellwineclient.adapter.BaikeAdapter;
import com.evnotix.sellwineclient.beans.BaikeBean;

import java.util.ArrayList;

public class EncyclopediaFragment extends Fragment {

	/**
	 * 百科界面
	 */

	private View v;
	private BaikeAdapter adapter; // 百科适配器
	private TextView bk_health;
	private TextView bk_entertainment;
	private TextView bk_food;
	private TextView bk_knowledge;
	private ListView lv_baike;
	/**
	 * Starts empty and is replaced in onSuccess, together with the adapter that displays it.
	 */
	private ArrayList<BaikeBean.Baike> list; // 百科列表

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_encyclopedia, null);
		bk_health = (TextView) v.findViewById(R.id.bk_health);
		bk_entertainment = (TextView) v.findViewById(R.id.bk_entertainment);
		bk_food = (TextView) v.findViewById(R.id.bk_food);
		bk_knowledge = (TextView) v.findViewById(R.id.bk_knowledge);
		lv_baike = (ListView) v.findViewById(R.id.lv_baike);

		list = new ArrayList<>();
		// The request is asynchronous, so its callback runs after the listeners below are already
		// set.
		initData();

        // Category codes sent as "enectype": health "1", knowledge "2", entertainment "3", food
        // "4".
        bk_entertainment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转百科分类列表界面
                Intent intent = new Intent(getActivity(),
                        BaikelvActivity.class);
                intent.putExtra("enectype", "3");
                startActivity(intent);
            }
        });

        bk_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转百科分类列表界面
                Intent intent = new Intent(getActivity(),
                        BaikelvActivity.class);
                intent.putExtra("enectype", "1");
                startActivity(intent);
            }
        });

        bk_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转百科分类列表界面
                Intent intent = new Intent(getActivity(),
                        BaikelvActivity.class);
                intent.putExtra("enectype", "4");
                startActivity(intent);
            }
        });

        bk_knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转百科分类列表界面
                Intent intent = new Intent(getActivity(),
                        BaikelvActivity.class);
                intent.putExtra("enectype", "2");
                startActivity(intent);
            }
        });

        lv_baike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转百科详情界面
                Intent intent = new Intent(getActivity(),
                        BaikeContentActivity.class);
                // position maps directly onto list, because list and the adapter are assigned from
                // the same data.
                intent.putExtra("weburl", list.get(position).weburl);
                startActivity(intent);
            }
        });

		return v;
	}


	/**
	 * 从服务器加载百科列表
	 */
	public void initData() {
		HttpUtils http = new HttpUtils();
		// A full fixed URL sent with empty parameters, instead of the relative paths used through
		// ConnectionUtil.
		String url = "http://www.wineshop.example/Home/WineEcec/newPublish";
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only status 200 fills the list. Any other code leaves the current list
						// and adapter unchanged.
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							BaikeBean bean = gson.fromJson(result,
									BaikeBean.class);
							// Replaces the field instead of adding to it, so the old empty list is
							// dropped.
							list = bean.data;
							adapter = new BaikeAdapter(getActivity(), list);
							lv_baike.setAdapter(adapter);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Nothing is retried. The list stays as it was, which is empty on the
						// first load.
						Toast.makeText(getActivity(), "网络加载异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
