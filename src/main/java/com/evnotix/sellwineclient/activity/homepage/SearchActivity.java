/*
 * A search screen that keeps past query strings in the "history" SharedPreferences file and
 * fetches paged product results over HTTP. Submitting typed text with the right title text,
 * tapping a history row, or choosing a sort button all go through ShowList, which binds a fresh
 * adapter and starts a worker thread for page 1. Pulling up at the end of the list loads the next
 * page. The worker stores the raw response, the parsed bean and the merged list in fields, then
 * posts a message whose what value (1 first page, 2 more) tells the main-thread handler how to
 * refresh. Focus on the search box swaps the result list for the history list.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.SearchHistoryAdapter;
import com.evnotix.sellwineclient.adapter.WineListAdatper;
import com.evnotix.sellwineclient.beans.SearchBean;
import com.evnotix.sellwineclient.beans.WineFragListBean;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;
import com.evnotix.sellwineclient.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description:搜索界面
 */
public class SearchActivity extends AbstractActivity implements
		View.OnClickListener, PullToRefreshListView.PullToRefreshListener, View.OnFocusChangeListener {
	private Context context = this;

	private TextView clear_history, search_text;
	private LinearLayout historyLayout;
	
	/** 历史记录列表 */
	private List<String> historyList = new ArrayList<String>();
	/** 历史记录列表适配器 */
	private SearchHistoryAdapter searchHistoryAdapter;
	/** 历史记录列表显示 */
	private ListView listhistory;
	/** 获取排序点击项 */
	private RadioButton srDown, srAll, srUp;
	private TextView noFound;
	/** 加载更多的页标识 */
	private int page = 1;
	/** 默认获取排序 */
	private int sort = 1;
	
	/**
	 * ListResult holds the latest raw response and is null after a failed request, and the handler
	 * reads it to decide whether to refresh. thisHistory is the query sent with every page
	 * request, so later pages and sort changes reuse the last submitted text.
	 */
	private String ListResult = "", thisHistory;

	/** 接口返回，搜索列表 */
	private List<WineFragListBean> searchListBeans = new ArrayList<WineFragListBean>();
	/** 列表适配器 */
	private WineListAdatper wineListAdatper;
	private LinearLayout searchlist_view;
	private PullToRefreshListView search_list;
	/**
	 * Parsed response of the latest request; the handler checks its code and data size to decide
	 * whether to show the no-results text.
	 */
	private SearchBean searchBean;
	@Override
	protected void onCreate(Bundle sSearch) {
		super.onCreate(sSearch);
		setContentView(R.layout.activity_search);
		init();
	}

	private void init() {
		// llSearch, titleView, templateTextViewRight and search_edit come from AbstractActivity's
		// title bar; here the right text becomes the search button handled in onClick.
		llSearch.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		templateTextViewRight.setVisibility(View.VISIBLE);
		templateTextViewRight.setTextColor(getResources().getColor(R.color.background_color));
		templateTextViewRight.setText(getResources().getString(R.string.search));
		templateTextViewRight.setOnClickListener(this);
		clear_history = (TextView) findViewById(R.id.clear_history);
		search_text = (TextView) findViewById(R.id.search_text);
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		clear_history.setOnClickListener(this);
		search_edit.setOnFocusChangeListener(this);
		srDown = (RadioButton) findViewById(R.id.srDown);
		srUp = (RadioButton) findViewById(R.id.srUp);
		srAll = (RadioButton) findViewById(R.id.srAll);
		srAll.setOnClickListener(this);
		srUp.setOnClickListener(this);
		srDown.setOnClickListener(this);
		noFound = (TextView) findViewById(R.id.noFound);
		listhistory = (ListView) findViewById(R.id.searchlist_history);
		searchlist_view = (LinearLayout) findViewById(R.id.searchlist_view);
		search_list = (PullToRefreshListView) findViewById(R.id.search_list);
		// Only pull-up loading is enabled, so onLoadMore drives paging and onRefresh has nothing
		// to do.
		search_list.setPullRefreshEnable(false);
		search_list.setPullLoadEnable(true);
		search_list.setPullToRefreshListViewListener(this);
		// 历史记录
		searchHistoryAdapter = new SearchHistoryAdapter(context, historyList);
		listhistory.setAdapter(searchHistoryAdapter);
		listhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen entry becomes the active query and is not saved again, since it
				// already came from preferences.
				thisHistory = historyList.get(position);
				search_edit.setText(thisHistory);
				ShowList();
			}
		});
		// 点击item进入详情界面
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, WineDetailActivity.class);
				// The position indexes searchListBeans, which the worker replaces after each load
				// and the adapter receives through setDataChanged.
				intent.putExtra("id", searchListBeans.get(position).getProduct_ID());
				startActivity(intent);
			}
		});
		getHistory();
		listhistory.setVisibility(View.VISIBLE);
		historyLayout.setVisibility(View.VISIBLE);

	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.srAll:
			// Each sort button stores its code (1, 2 or 3) for the sort query parameter and
			// reloads from page 1 with the current query.
			sort = 1;
			ShowList();
			break;
		case R.id.srUp:
			sort = 2;
			ShowList();
			break;
		case R.id.srDown:
			sort = 3;
			ShowList();
			break;
		case R.id.title_tv_right:
			if (NetWorkUtil.isNetAvailable(context)) {
				// Empty input only shows a toast; a non-empty query is saved only when no stored
				// entry equals it, and is then searched.
				thisHistory = search_edit.getText().toString();
				if (!thisHistory.equals("")) {
					if (!IsInHistory(thisHistory)) {
						setHistory();
					}
					ShowList();
				} else {
					showShortToastMessage(getResources().getString(R.string.nosearch));
				}
			} else {
				showShortToastMessage(getResources().getString(R.string.no_connections));
			}
			break;
		case R.id.clear_history:
			clearHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否包含同名
	 */
	private boolean IsInHistory(String hisString) {
		// Scans keys ht0 through ht<listsize>; with listsize -1, meaning nothing saved, the loop
		// never runs and the result is false.
		boolean inHistory = false;
		SharedPreferences sharedpreferences = getSharedPreferences("history", MODE_PRIVATE);
		historyList.clear();
		int size = sharedpreferences.getInt("listsize", -1);
		for (int i = 0; i <= size; i++) {
			if (hisString.equals(sharedpreferences.getString("ht" + i, null))) {
				inHistory = true;
				break;
			}
		}
		return inHistory;
	}

	@SuppressLint("CommitPrefEdits")
	private void setHistory() {
		SharedPreferences sharedpreferences = getSharedPreferences("history", MODE_PRIVATE);
		// History is stored as keys ht0..htN with listsize = N, and -1 means empty. For example,
		// with listsize 2 the next query raises it to 3 and is written as ht3.
		int size = sharedpreferences.getInt("listsize", -1);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		size++;
		editor.putInt("listsize", size);
		editor.putString("ht" + size, thisHistory);
		editor.commit();
	}

	/**
	 * 读取历史记录
	 */
	public void getHistory() {
		SharedPreferences sharedpreferences = getSharedPreferences("history", MODE_PRIVATE);
		historyList.clear();
		searchHistoryAdapter.notifyDataSetChanged();
		int size = sharedpreferences.getInt("listsize", -1);
		for (int i = 0; i <= size; i++) {
			// Builds the list oldest first from ht0 upward, then reverses it, so listsize 2 shows
			// ht2, ht1, ht0.
			historyList.add(sharedpreferences.getString("ht" + i, null));
		}
		// 最新的记录排在前面
		Collections.reverse(historyList);
		// listsize -1 means nothing is saved, so the history header, the clear button and the
		// container are hidden.
		if (size == -1) {
			historyLayout.setVisibility(View.GONE);
			clear_history.setVisibility(View.GONE);
			search_text.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			clear_history.setVisibility(View.VISIBLE);
			search_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除历史记录
	 */
	@SuppressLint("CommitPrefEdits")
	public void clearHistory() {
		// Removes every ht key up to listsize and then listsize itself, so the next saved query
		// starts again at ht0 because setHistory reads the missing size as -1.
		if (historyList.size() != 0) {
			SharedPreferences sharedpreferences = getSharedPreferences(
					"history", MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedpreferences.edit();
			int listSize = sharedpreferences.getInt("listsize", 0);
			for (int i = 0; i <= listSize; i++) {
				edit.remove("ht" + i);
			}
			edit.remove("listsize");
			edit.commit();
			historyList.clear();
			clear_history.setVisibility(View.GONE);
			search_text.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示搜索列表
	 */
	private void ShowList() {
		// Clearing focus triggers onFocusChange with false, which shows the result views; the
		// history container is hidden here as well.
		search_edit.clearFocus();
		historyLayout.setVisibility(View.GONE);
		searchlist_view.setVisibility(View.VISIBLE);
		search_list.setVisibility(View.VISIBLE);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.sy_list_picfour)
				.showImageForEmptyUri(R.drawable.sy_list_picfour)
				.showImageOnFail(R.drawable.sy_list_picfour).build();
		// A new adapter is bound for every new search; images show one placeholder drawable while
		// loading, for an empty URL and on failure.
		wineListAdatper = new WineListAdatper(context, searchListBeans, options, search_list);
		search_list.setAdapter(wineListAdatper);
		GetSearchThread(1);
	}

	/**
	 * 搜索获取列表信息
	 * @params type 1：获取第一页信息 or 2：加载更多（第二页开始）
	 */
	private void GetSearchThread(final int type) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				switch (type) {
				case 1:
					msg.what = 1;
					// A first-page load resets paging, while a load-more advances page before the
					// request, so the first pull asks for page 2.
					page = 1;
					break;
				case 2:
					msg.what = 2;
					page++;
					break;
				default:
					break;
				}
				// Uri.encode escapes the query so spaces or non-ASCII letters keep the URL valid.
				ListResult = HttpUtil.getHttpResult("http://www.shop.example/Home/WineMarket/seachProduct" + 
						 "?productname=" +  Uri.encode(thisHistory) + "&sort=" + sort + "&page=" + page);
				
				if (ListResult != null) {
					switch (type) {
					case 1:
						// A first-page result replaces the list outright with the parsed data.
						searchBean = 	JsonParser.getSearchResponse(ListResult);
						searchListBeans = searchBean.getdata();
						break;
					case 2:
						searchBean = 	JsonParser.getSearchResponse(ListResult);
						// Appending works on a new copy of the list, which the handler then passes
						// to the adapter.
						searchListBeans = new ArrayList<WineFragListBean>(searchListBeans);
						for(int i = 0; i < searchBean.getdata().size(); i++){
							searchListBeans.add(searchBean.getdata().get(i));
						}
						break;
					default:
						break;
					}
				}
				// The message is sent even when the request failed, so the handler still stops the
				// load-more indicator.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示或隐藏列表
	 * @params hasFocus true : 执行获取历史记录、隐藏搜索列表、显示历史记录 ; 相反则执行显示搜索列表、历史记录列表隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus reloads history from preferences so entries saved by earlier searches
		// appear.
		if (hasFocus) {
			getHistory();
			searchlist_view.setVisibility(View.GONE);
			search_list.setVisibility(View.GONE);
			listhistory.setVisibility(View.VISIBLE);
		} else {
			listhistory.setVisibility(View.GONE);
			searchlist_view.setVisibility(View.VISIBLE);
			search_list.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Created on the main thread with the Activity, so handleMessage runs there and can touch the
	 * list views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			search_list.stopLoadMore();
			switch (msg.what) {
			case 1:
				if (ListResult != null) {
					wineListAdatper.setDataChanged(searchListBeans);
					noFound.setVisibility(View.GONE);
					// A code of "1" with an empty data list means no matches, so the no-results
					// text is shown and the list is hidden.
					if (searchBean.getCode().equals("1") && searchBean.getdata().size() == 0) {
						noFound.setVisibility(View.VISIBLE);
						search_list.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				if (ListResult != null) {
					wineListAdatper.setDataChanged(searchListBeans);
				} else {
					// On a failed load-more the counter steps back so the next pull asks for the
					// same page: page 3 fails, page returns to 2, and the next pull requests 3
					// again.
					page--;
				}
				break;
			}
		};
	};

	/**
	 * Left empty because pull-down refresh is disabled in init.
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		GetSearchThread(2);
	}

}
