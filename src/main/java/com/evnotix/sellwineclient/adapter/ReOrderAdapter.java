/*
 * Binds items offered for repurchase to item_reorder rows, showing title, quantity, price and an
 * asynchronously loaded image. Like the other list adapters, it caches each row's widgets in a
 * ViewHolder stored in the view's tag and indexes a list it holds by reference.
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
import com.evnotix.sellwineclient.beans.ReOrderBean;

import java.util.ArrayList;

/**
 * 类描述:再次购买的商品Adapter
 */
public class ReOrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ReOrderBean.REorder.ReOrder> list;
    public ReOrderAdapter(Context context, ArrayList<ReOrderBean.REorder.ReOrder> list){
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
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reorder, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ReOrderBean.REorder.ReOrder ro = list.get(position);
        holder.re_title.setText(ro.title);
        // The quantity gets a multiplication sign, so a num of 2 shows as ×2, and the price is
        // prefixed with ￥.
        holder.re_num.setText("×" + ro.num);
        holder.re_price.setText("￥" + ro.price);
        // Built anew on each bind with the icon as placeholder and failure image and with memory
        // and disk caching on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(ro.image, holder.re_image, options);
        return convertView;
    }
    /**
     * Inner holder created once per inflated row with the row's image and three text views.
     */
    public class ViewHolder {
        private ImageView re_image;
        private TextView re_title;
        private TextView re_num;
        private TextView re_price;
        public ViewHolder(View view)
        {
            re_image = (ImageView) view.findViewById(R.id.re_image);
            re_title = (TextView) view.findViewById(R.id.re_title);
            re_num = (TextView) view.findViewById(R.id.re_num);
            re_price = (TextView) view.findViewById(R.id.re_price);
        }
    }
}
