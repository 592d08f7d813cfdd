/*
 * Binds encyclopedia entries to item_baike rows, setting each entry's text and loading its picture
 * asynchronously through the shared ImageLoader. The list is kept by reference, and getView looks
 * up the item by position on every call.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.BaikeBean;

import java.util.ArrayList;

/**
 * 百科列表Adapter：图片和内容
 */
public class BaikeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaikeBean.Baike> list;
	/**
	 * Built once per adapter and reused for every row. It shows one placeholder both while loading
	 * and on failure, and keeps loaded images in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.sy_list_picfour)
			.showImageOnFail(R.drawable.sy_list_picfour)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public BaikeAdapter(Context context, ArrayList<BaikeBean.Baike> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baike, parent, false);
		}
		// Widgets are found with findViewById on every bind, since no holder is kept in the row's
		// tag.
		BaikeBean.Baike baike = list.get(position);
		((TextView) convertView.findViewById(R.id.baike_content)).setText(baike.content);
		ImageLoader.getInstance().displayImage(baike.image,
				(ImageView) convertView.findViewById(R.id.baike_image), options);
		return convertView;
	}
}
