/*
 * ListView that grows a header text view while the user drags down from the top of the list. On
 * release past a threshold it calls the listener's onRefresh. A footer text view calls onLoadMore
 * when it is tapped or when scrolling stops with the footer on screen. The refreshing and loading
 * flags block repeat calls until the caller invokes stopRefresh or stopLoadMore. Click positions
 * passed to the item listener leave out the header, and clicks on the header or footer are
 * dropped.
 */
package com.evnotix.sellwineclient.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。点击项的position不含头尾布局。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullToRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Called without a null check, so it must be set before pull refresh or load more is enabled.
	 */
	private PullToRefreshListener listener;
	private TextView header, footer;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent seeds it from the first event it sees.
	 */
	private float lastY = -1;
	private int trigger;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pull height, in pixels, that arms a refresh: 60dp, e.g. 180 px at density 3.
		trigger = (int) (60 * getResources().getDisplayMetrics().density);
		// 头尾各包一层LinearLayout，改内层高度/显隐即可收起
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LinearLayout headerBox = new LinearLayout(context);
		// The header starts at height 0, so it stays collapsed until dragged.
		headerBox.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// Vertical padding is a quarter of the trigger, e.g. 45 px at density 3.
		footer.setPadding(0, trigger / 4, 0, trigger / 4);
		footer.setText("点击加载更多");
		// Hidden until setPullLoadEnable(true).
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
		// The list is its own scroll listener, so the idle-at-bottom check below runs.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullToRefreshListViewListener(PullToRefreshListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header; the refresh flag is cleared first so a new pull can start.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// Only the text is reset; whether the footer shows still follows setPullLoadEnable.
		footer.setText("点击加载更多");
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 because an upward drag would otherwise give a negative height, which
		// LayoutParams read as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	private void startLoadMore() {
		// The flag guard allows one onLoadMore per load, whether it comes from a tap or from
		// scrolling, until stopLoadMore.
		if (loadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN was seen, the first event seeds lastY so the first move's dy starts
		// from there.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only count while the first row is visible; once the header is open, upward
			// moves (dy < 0) shrink it as well.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || getHeaderHeight() > 0)) {
				// The header grows by half the finger's travel, e.g. a 100 px move adds 50 px, so
				// arming a 180 px trigger takes more than 360 px of drag.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				header.setText(getHeaderHeight() > trigger ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// On release, a header taller than the trigger snaps to the trigger height and starts
			// a refresh; a shorter one collapses to 0.
			if (refreshEnable && !refreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > trigger) {
					refreshing = true;
					setHeaderHeight(trigger);
					header.setText("正在刷新...");
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer wrappers, so the last position is the footer
			// row, and the load starts once it is on screen when scrolling stops.
			startLoadMore();
		}
	}

	/**
	 * Nothing is done per scroll; only the idle state is used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header, one footer and 10 data rows, getCount is 12; position
				// 1 gives p 0, while the header (p -1) and the footer (p 10, not below 10) are
				// dropped.
				int p = position - getHeaderViewsCount();
				if (p >= 0 && p < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					l.onItemClick(parent, view, p, id);
				}
			}
		});
	}
}
