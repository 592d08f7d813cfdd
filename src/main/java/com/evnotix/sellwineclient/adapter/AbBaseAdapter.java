/*
 * List adapter base that inflates one layout for every row and hands each row to the subclass's
 * setView, which binds the item at that position. The data list backs getCount and getItem
 * directly, and the row position doubles as the item id.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：每行用同一个布局，子类在setView中填数据
 */
public abstract class AbBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Stored by reference, not copied, so a change to this list shows on screen only after
	 * notifyDataSetChanged is called.
	 */
	protected List<T> data;
	private int layoutId;

	public AbBaseAdapter(Context context, int layoutId) {
		this(context, layoutId, new ArrayList<T>());
	}

	public AbBaseAdapter(Context context, int layoutId, List<T> data) {
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Runs for fresh and recycled rows alike, so setView must reset every widget it touches.
		setView(position, convertView);
		return convertView;
	}

	/**
	 * Package-private, so only subclasses inside this package can implement it.
	 */
	abstract void setView(int position, View convertView);
}
