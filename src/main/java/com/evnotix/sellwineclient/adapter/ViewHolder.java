/*
 * Generic per-row widget cache: getViewById keeps a SparseArray from id to child in the row's tag,
 * so each id is looked up once. A row using it must keep nothing else in its tag, or the cast
 * fails.
 */
package com.evnotix.sellwineclient.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件缓存，保存在行的tag里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewById(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
