/*
 * Renders the shopping cart. Each Shopcart becomes an item_shopcart row with title, price, picture
 * and an editable count, and the row's buttons change the count or delete the item. Count changes
 * are written through DBManager.updateNumber. Deletion goes through deleteOldShopcart and also
 * removes the entry from the shared list. Every change posts a "numberchange" EvenBusBean on the
 * default EventBus, so subscribers can recompute totals. A TextWatcher created on each bind caps
 * typed counts at the item's stock unless that stock is -1. Tapping the row opens
 * WineDetailActivity for the product.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.db.DBManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类描述:购物车Adapter
 */
public class ShopCartAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    private DBManager mgr; // 声明DBManager
    private List<Shopcart> list;
    public ShopCartAdapter(Context context, List<Shopcart> list){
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
        // The holder is attached only on inflation; recycled rows reuse it, and their click
        // listeners and count watcher are replaced on each bind.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart,parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
          final Shopcart sp=list.get(position);
        // The previous watcher must come off before setText. Otherwise, setting this row's count
        // would run the old item's watcher against a different Shopcart and could clamp the new
        // count to the old stock.
        holder.gwc_count.removeTextChangedListener(holder.watcher);
        holder.gwc_contant.setText(sp.title);
        holder.gwc_price.setText(sp.price);
        // Appending "" turns the number into text, because setText with an int would be read as a
        // string resource id.
        holder.gwc_count.setText(sp.number+"");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.icon) // 设置图片加载/解析错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 保存的每个缓存图片的像素数
                .build();
        
        
        holder.watcher = new TextWatcher() {
            String nums=null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (start >1&&sp.stock!=-1) {
                    int num =Integer.parseInt(s.toString());
                    if(num>sp.stock){
                    String.valueOf(sp.stock);
                }

            }}

            @Override
            public void afterTextChanged(Editable s) {
                // 输入数量超过库存时改为库存数
                if(s!=null&&!s.equals("")&&sp.stock!=-1){
                    // A stock of -1 turns the cap off. Text that does not parse leaves a at 0,
                    // which does not exceed a non-negative stock, so nothing changes.
                    int a=0;
                    try {
                        a=Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if(a>sp.stock){
                        // This setText runs the watcher again, and it stops there. Example: stock
                        // 5 and typed 8 gives "5", and on the second pass 5 is not above 5, so
                        // nothing more is set.
                        holder.gwc_count.setText(sp.stock+"");
                    }
                }

            }
        };
        // The watcher is attached after the count text is set, so binding the row never triggers
        // the stock check itself.
        holder.gwc_count.addTextChangedListener(holder.watcher);
            
        ImageLoader.getInstance().displayImage(sp.image,holder.gwc_image, options);
        // The database row is removed before the list entry, then the rows redraw and totals are
        // broadcast. The captured position is valid because notifyDataSetChanged rebinds every
        // remaining row with its new position before the next click.
        holder.gwc_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
          //购物车中的点击删除按钮
                mgr.deleteOldShopcart(sp);
                list.remove(position);
                notifyDataSetChanged();
                EventBus.getDefault().post(new EvenBusBean("numberchange"));
            }
        });
        holder.gwc_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    //购物车中的加号按钮
                String s=holder.gwc_count.getText().toString();
                int count=Integer.parseInt(s);
                count++;
                holder.gwc_count.setText(count+"");
                // sp.number is read back from the view after setText, because the watcher may have
                // clamped it. Example: count 5 and stock 5 becomes "6", the watcher resets it to
                // "5", and 5 is stored.
                sp.number=Integer.parseInt(holder.gwc_count.getText().toString());
                mgr.updateNumber(sp);
                EventBus.getDefault().post(new EvenBusBean("numberchange"));
            }
        });
        holder.gwc_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    //购物车中的减号按钮
                String s=holder.gwc_count.getText().toString();
                // Both "0" and "1" reset to "1" with a toast, so this button never lowers the
                // count below 1. For example, "2" becomes "1" and "1" stays "1".
                if("0".equals(s)||"1".equals(s)){
                    Toast.makeText(context,"商品数量不能为0",Toast.LENGTH_SHORT).show();
                    holder.gwc_count.setText("1");
                }else{
                    int count=Integer.parseInt(s);
                    count--;
                    holder.gwc_count.setText(count+"");
                }
                // The count is stored and broadcast even when it did not change, as in the "1"
                // case.
                sp.number=Integer.parseInt(holder.gwc_count.getText().toString());
                mgr.updateNumber(sp);
                //把事件总线中的购物车总数改变
                EventBus.getDefault().post(new EvenBusBean("numberchange"));
            }
        });
        // A tap elsewhere on the row opens the product detail with productid under "id". This
        // listener is also replaced on every bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//购物车中的条目点击事件
                Intent intent = new Intent(context, WineDetailActivity.class);
                intent.putExtra("id", sp.productid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    public class ViewHolder {
        private TextView gwc_delete;
        private Button gwc_minus;
        private TextView gwc_count;
        private Button gwc_add;
        private TextView gwc_contant;
        private ImageView gwc_image;
        private TextView gwc_price;
        /**
         * Set in getView, not in the constructor. It holds the watcher from the latest bind so the
         * next bind can detach it.
         */
        private TextWatcher watcher;
        public ViewHolder(View view)
        {
            gwc_delete=(TextView) view.findViewById(R.id.gwc_delete);
            gwc_minus=(Button) view.findViewById(R.id.gwc_minus);
            gwc_count=(TextView) view.findViewById(R.id.gwc_count);
            gwc_add=(Button) view.findViewById(R.id.gwc_add);
            gwc_contant=(TextView) view.findViewById(R.id.gwc_contant);
            gwc_image=(ImageView) view.findViewById(R.id.gwc_image);
            gwc_price=(TextView) view.findViewById(R.id.gwc_price);


        }
    }
}
