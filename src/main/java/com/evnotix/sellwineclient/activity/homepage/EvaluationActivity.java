/*
 * Shows the current user's product list for reviews. getListThread reads the user token from
 * "userconfig" on a worker thread. With no token it opens LoginActivity and closes; otherwise it
 * fetches page 1 into Result and sends message 1. The handler then parses Result into ProItemBean
 * and either shows the server msg, fills the list with ProListAdapter, or reports that there is no
 * data.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.adapter.ProListAdapter;
import com.evnotix.sellwineclient.beans.ProItemBean;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;

/**
 * 评价
 */
public class EvaluationActivity extends AbstractActivity {
	private String Result, user_ID;
	private ListView prolist;
	private ProItemBean proItemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		titleView.setText(R.string.evepj);
		init();
		getListThread();
	}

	private void init() {
		prolist = (ListView) findViewById(R.id.prolist);
	}

	/*
	 * 商品列表线程
	 */
	private void getListThread() {
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
				user_ID = userconfig.getString("userToken", "");
				// An empty token (the default when the key is missing) means no one is logged in.
				if (user_ID.equals("")) {
					Intent intent = new Intent(EvaluationActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();

				} else {
					// Only page 1 is requested. Nothing in this class loads further pages.
					Result = HttpUtil.getHttpResult("https://www.shop.example/Home/WineOrder/getuserSD?userID=" + user_ID + "&page=1");
					handler.sendEmptyMessage(1);
				}

			};
		}.start();
	}


	/* Handler处理消息 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A null Result leaves the screen empty with no message.
					if (Result != null) {
						proItemBean = JsonParser.getProListResponse(Result);
						// Code 0 shows the server's msg as a toast. Any other code goes on to
						// check the data list.
						if (proItemBean.code == 0) {
							Toast.makeText(EvaluationActivity.this, proItemBean.msg,
									Toast.LENGTH_SHORT).show();
						} else {
							if (proItemBean.data.size() != 0) {
								prolist.setAdapter(new ProListAdapter(EvaluationActivity.this,
										proItemBean.data));
							} else {
								Toast.makeText(EvaluationActivity.this, "暂无评论数据",Toast.LENGTH_SHORT).show();
							}
						}
					}

					break;

			}
		}
	};
}
