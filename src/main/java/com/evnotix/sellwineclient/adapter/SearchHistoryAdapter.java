/*
 * Lists past search terms, one adapter_historylist row for each string, with the string shown in
 * the history_text view. The caller's list is held by reference, so adding terms and notifying the
 * adapter is enough to refresh it.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;

import java.util.List;

/**
 * 搜索的历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter {

	List<String> historyList;
	Context context;

	public SearchHistoryAdapter(Context context, List<String> historyList) {
		this.historyList = historyList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in, and the text view is
			// found again on every bind.
			convertView = View.inflate(context, R.layout.adapter_historylist, null);
		}
		TextView textView = ViewHolder.getViewById(convertView, R.id.history_text);
		textView.setText(historyList.get(position));

		return convertView;
	}

}
