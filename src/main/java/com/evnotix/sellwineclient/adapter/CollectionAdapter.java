/*
 * Binds the user's saved products to item_collection rows: title, price, expiry text and an
 * asynchronously loaded image. Each row's widgets are looked up once, when the row is inflated,
 * and kept in a ViewHolder stored in the row's tag. Later binds of that row read them back from
 * the tag. The product list is held by reference and indexed by position.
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
import com.evnotix.sellwineclient.beans.CollectionBean;

import java.util.ArrayList;

/**
 * 类描述:我的收藏Adapter
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CollectionBean.Collection> list;
    /**
     * Shared by every row of this adapter, with the same icon shown while loading and on failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon)
            .showImageOnFail(R.drawable.icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public CollectionAdapter(Context context, ArrayList<CollectionBean.Collection> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
            // The holder is created only for freshly inflated rows, so a recycled convertView
            // always already carries one in its tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        CollectionBean.Collection c = list.get(position);
        holder.coll_title.setText(c.Product_title);
        // The labels are built by plain concatenation, e.g. a price of 88 shows as ￥88.
        holder.coll_price.setText("￥" + c.Product_price);
        holder.coll_expiry.setText("保质期：" + c.Product_expiry);
        ImageLoader.getInstance().displayImage(c.Product_image, holder.coll_image, options);
        return convertView;
    }

    /**
     * Inner class that caches one row's four widgets, filled from that row's view.
     */
    public class ViewHolder {
        private ImageView coll_image;
        private TextView coll_title;
        private TextView coll_price;
        private TextView coll_expiry;

        public ViewHolder(View view) {
            coll_image = (ImageView) view.findViewById(R.id.coll_image);
            coll_title = (TextView) view.findViewById(R.id.coll_title);
            coll_price = (TextView) view.findViewById(R.id.coll_price);
            coll_expiry = (TextView) view.findViewById(R.id.coll_expiry);
        }
    }
}
