/*
 * Displays a list of image URLs, one item_img row each, and loads each image through the shared
 * ImageLoader singleton with the DisplayImageOptions passed in. The constructor replaces the empty
 * default list with the caller's list, so getCount and getView read whatever the caller holds.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageListAdapter extends BaseAdapter {

	private Context context;
	private List<String> main_images = new ArrayList<String>();
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public HomePageListAdapter(Context context, List<String> main_images,DisplayImageOptions options) {
		super();
		this.context = context;
		this.main_images = main_images;
		this.options = options;
	}

	@Override
	public int getCount() {
		return main_images.size();
	}

	@Override
	public Object getItem(int position) {
		return main_images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of item_img are not applied
			// by the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);
		}
		// The image view is looked up on every bind through ViewHolder.getViewById, and FIT_XY
		// stretches the image to fill the view whatever its aspect ratio.
		ImageView iv = ViewHolder.getViewById(convertView, R.id.img);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// 加载网络图片
		imageloader.displayImage(main_images.get(position), iv,options);

		return convertView;
	}

}
