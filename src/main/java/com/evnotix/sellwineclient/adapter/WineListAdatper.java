/*
 * Supplies rows for a product list, filling in title, price, format and description and loading
 * each product image into the right-hand image view. Images come through the shared Universal
 * Image Loader instance, using the caller's display options. The list is kept by reference and
 * replaced as a whole through setDataChanged. When the host is WineListActivity, binding a row
 * near the top of the list also asks that activity to reset its pager image. setTexttype
 * separately applies a typeface from an asset path to any given text view.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.WineListActivity;
import com.evnotix.sellwineclient.beans.WineFragListBean;

import java.util.List;

public class WineListAdatper extends BaseAdapter {
    private List<WineFragListBean> list;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Used only to read the first visible position while rows are being bound.
     */
    private ListView listView;
    /**
     * Shared singleton, so every adapter uses the same loader configuration and cache.
     */
    private ImageLoader imageloader = ImageLoader.getInstance();

    public WineListAdatper(Context context, List<WineFragListBean> list, DisplayImageOptions options, ListView listView) {
        this.context = context;
        this.list = list;
        this.options = options;
        this.listView = listView;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_winelist, null);
            viewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
            viewHolder.tvWineTitle = (TextView) convertView.findViewById(R.id.tvWineTitle);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.tvDu = (TextView) convertView.findViewById(R.id.tvDu);
            viewHolder.tvPj = (TextView) convertView.findViewById(R.id.tvPj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every row bind, not once per scroll. Whenever the first visible row index is
        // between 0 and 3, resetViewPageImage is called again, for example once for each of the
        // top rows drawn.
        if (context instanceof WineListActivity){
            if (listView.getFirstVisiblePosition() <= 3){
                ((WineListActivity)context).resetViewPageImage();
            }
        }
        viewHolder.tvWineTitle.setText(list.get(position).getProduct_title());
        viewHolder.price.setText(list.get(position).getProduct_price());
        viewHolder.tvDu.setText(list.get(position).getProduct_format());
        viewHolder.tvPj.setText(list.get(position).getProduct_desc());
        // Only the right-hand image is used. The left one is hidden on every bind so that a
        // recycled row never shows it.
        viewHolder.ivLeft.setVisibility(View.GONE);
        viewHolder.ivRight.setVisibility(View.VISIBLE);
        viewHolder.ivRight.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.ivRight.setTag(list.get(position).getProduct_image());
        imageloader.displayImage(list.get(position).getProduct_image(), viewHolder.ivRight, options);
        return convertView;
    }

    /**
     * Swaps in a new list reference and redraws, after which the old list is no longer read.
     */
    public void setDataChanged(List<WineFragListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * url is an asset path, not a web address. A new Typeface is built from the assets on each
     * call, so calling this repeatedly loads the font again each time.
     */
    public void setTexttype(TextView tv, String url) {
        AssetManager mgr = context.getAssets();//得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, url);//根据路径得到Typeface
        tv.setTypeface(tf);
    }

    /**
     * Row view cache stored in the row's tag. ivLeft is looked up even though it is always hidden.
     */
    class ViewHolder {
        ImageView ivLeft;
        ImageView ivRight;
        TextView tvWineTitle;
        TextView price;
        TextView tvDu;
        TextView tvPj;
    }
}
