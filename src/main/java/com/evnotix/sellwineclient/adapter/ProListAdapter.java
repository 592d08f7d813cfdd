/*
 * Shows a product list in which each ProItemBean.Pro becomes an item_prolist row with name, price
 * and a remotely loaded picture, plus a button that opens ProCommentActivity for that product.
 * Rows are recycled through a ViewHolder stored in the view tag. The button's listener is replaced
 * on every bind, so it refers to the product at the current position. A DBManager is created in
 * the constructor from the same context.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.ProCommentActivity;
import com.evnotix.sellwineclient.beans.ProItemBean;
import com.evnotix.sellwineclient.db.DBManager;

import java.util.List;

/**
 * 类描述:商品列表Adapter
 */
public class ProListAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    private DBManager mgr; // 声明DBManager
    private List<ProItemBean.Pro> list;
    public ProListAdapter(Context context, List<ProItemBean.Pro> list){
        this.context = context;
        this.list=list;
        mgr = new DBManager(context);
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
    public View getView(final int position,View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prolist,parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final ProItemBean.Pro ch=list.get(position);
        holder.pro_contant.setText(ch.name);
        holder.pro_price.setText(ch.price);
        // The options are rebuilt on every bind. The icon drawable shows while loading and after a
        // failure, and both memory and disk caching are on, so scrolling back to a row reuses the
        // bitmap already fetched.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.icon) // 设置图片加载/解析错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 保存的每个缓存图片的像素数
                .build();
        ImageLoader.getInstance().displayImage(ch.image,holder.pro_image, options);
        
        // ch is final and captured here, so each click passes the PID of the product bound at that
        // moment. setOnClickListener overwrites the listener left on this recycled row by an
        // earlier bind.
        holder.lookpro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开商品评价页面
				Intent intent = new Intent(context, ProCommentActivity.class);
				// The activity is started from the adapter's context without
				// FLAG_ACTIVITY_NEW_TASK, so that context is expected to be an Activity. The
				// product id travels under the extra key "id".
				intent.putExtra("id", ch.PID);
				context.startActivity(intent);
			}
		});

        return convertView;
    }
    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder {
       private TextView pro_contant;
        private ImageView pro_image;
        private TextView pro_price;
        private Button lookpro;
        public ViewHolder(View view)
        {
            pro_contant=(TextView) view.findViewById(R.id.pro_contant);
           pro_image=(ImageView) view.findViewById(R.id.pro_image);
            pro_price=(TextView) view.findViewById(R.id.pro_price);
            lookpro=(Button) view.findViewById(R.id.lookpro);
        }
    }
}
