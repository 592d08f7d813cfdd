/*
 * Fetches a paged wine list from a web service on a worker thread and shows it in a list that
 * loads more when scrolled, opening a detail screen for a tapped row. GetListThread sets the page,
 * fetches and parses off the main thread, and keeps the raw text in ListResult and the parsed
 * result in wineFragmentBean. It then posts a message whose type tells handler, on the main
 * thread, either to replace fraglist with page one or to append the next page. onCreateView calls
 * init, addListener and a first fetch in that order. Pull-to-refresh is disabled, so onLoadMore is
 * the only path that fetches again.
 */
package com.evnotix.sellwineclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.IBase;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.adapter.WineListAdatper;
import com.evnotix.sellwineclient.beans.WineFragListBean;
import com.evnotix.sellwineclient.beans.WineFragmentBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒列表
 * 
 */
public class WineListFragment extends Fragment implements IBase,
		PullToRefreshListView.PullToRefreshListener {

	private View inflate;
	/**
	 * The last page requested. It is set to 1 for a first load and incremented before a load-more
	 * request; handler rolls it back when that page fails or comes back empty. Example: page 3
	 * returns no rows, so page drops to 2 and the next scroll asks for 3 again.
	 */
	private int page = 1;
	private PullToRefreshListView lvWine;

	private WineListAdatper wineListAdatper;
	private TextView noFounderTextView;

	/**
	 * Raw response text. An empty value means the request gave nothing, and handler leaves the
	 * list unchanged.
	 */
	private String ListResult = "";

	/**
	 * The list the adapter is given in init. A first-page load replaces this reference with the
	 * parsed list.
	 */
	private List<WineFragListBean> fraglist = new ArrayList<WineFragListBean>();

	private WineFragmentBean wineFragmentBean;

	public static WineListFragment newInstance() {
		return new WineListFragment();
	}

	private View topView;

	/**
	 * Must be called before onCreateView, because init adds the header only at that point.
	 */
	public void setTopView(View topView) {
		this.topView = topView;
	}

	private DisplayImageOptions options;

	/**
	 * Handed to the adapter in init, so it takes effect only if set before the view is created.
	 */
	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_winelist, null);
		init();
		addListener();
		GetListThread(1);
		return inflate;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// MSG_FRAGLIST replaces the whole list with the first page.
			case Conta.MSG_FRAGLIST:
				if (!TextUtils.isEmpty(ListResult)) {
					fraglist = wineFragmentBean.getdata();
					if (fraglist.size() == 0) {
						noFounderTextView.setVisibility(View.VISIBLE);
					} else {
						noFounderTextView.setVisibility(View.GONE);
					}
					wineListAdatper.setDataChanged(fraglist);
				}
				break;
			// MSG_FRAGLIST_MORE appends a further page to the current list.
			case Conta.MSG_FRAGLIST_MORE:
				// The footer is stopped before the result is checked, so it also resets when the
				// request failed.
				lvWine.stopLoadMore();
				if (!TextUtils.isEmpty(ListResult)) {
					for (int i = 0; i < wineFragmentBean.getdata().size(); i++) {
						fraglist.add(wineFragmentBean.getdata().get(i));
					}
					if (wineFragmentBean.getdata().size() == 0) {
						page = page - 1;
					}
					wineListAdatper.setDataChanged(fraglist);
				} else {
					// A failed page is asked again next time.
					page = page - 1;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Type 1 resets page to 1 and replaces the list. Type 2 advances page and appends. Only these
	 * two values are passed here.
	 */
	private void GetListThread(final int type) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				switch (type) {
				case 1:
					msg.what = Conta.MSG_FRAGLIST;
					page = 1;
					break;
				case 2:
					msg.what = Conta.MSG_FRAGLIST_MORE;
					page++;
					break;
				}
				// A blocking network call made on this worker thread. The query joins the sort and
				// type settings from Conta with the current page.
				ListResult = HttpUtil
						.getHttpResult("http://www.winemarket.example/Home/WineMarket/getMarketListAPI?productType="
								+ Conta.CLASS_TYPE
								+ "&firstSort="
								+ Conta.UPDOWN_TYPE
								+ "&secondSort="
								+ Conta.SECOND_TYPE
								+ "&type="
								+ Conta.LOGINTUAN_TAG + "&page=" + page);

				// An empty response is posted too, and the list stays as it was.
				if (!TextUtils.isEmpty(ListResult)) {
					wineFragmentBean = JsonParser
							.getWineListResponse(ListResult);
				}
				// The message is posted even when nothing was parsed. handler then checks
				// ListResult again, so wineFragmentBean is read only after a non-empty response.
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void init() {
		lvWine = (PullToRefreshListView) inflate.findViewById(R.id.lvWine);
		// Refresh is disabled here, which is why onRefresh has no body.
		lvWine.setPullRefreshEnable(false);
		lvWine.setPullLoadEnable(true);
		lvWine.setPullToRefreshListViewListener(this);
		// The header is added before setAdapter, so it is present when the list is first bound.
		if (topView != null) {
			lvWine.addHeaderView(topView);
		}
		noFounderTextView = (TextView) inflate.findViewById(R.id.noFounder);
		wineListAdatper = new WineListAdatper(getActivity(), fraglist, options,
				lvWine);
		lvWine.setAdapter(wineListAdatper);
	}

	@Override
	public void addListener() {
		lvWine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转
				Intent intent = new Intent(getActivity(),
						WineDetailActivity.class);
				// The product ID of the tapped row is passed to the detail screen as "id".
				intent.putExtra("id", fraglist.get(position).getProduct_ID());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Type 2 asks for the page after the current one and appends it.
		GetListThread(2);
	}

}
