/*
 * Lists the lines of one order, binding each DetailBean.Detail.Wdetail entry to an item_detail row
 * that shows title, quantity and price. The list is kept by reference, and each row's ViewHolder
 * is created on first inflation and reused through the view tag when the row is recycled.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.DetailBean;

import java.util.ArrayList;

/**
 * 类描述:订单明细Adapter
 */
public class DetailAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    private ArrayList<DetailBean.Detail.Wdetail> list;
    public DetailAdapter(Context context, ArrayList<DetailBean.Detail.Wdetail> list){
        this.context = context;
        this.list=list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail,parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        DetailBean.Detail.Wdetail order=list.get(position);
        holder.sp_name.setText(order.title);
        // The quantity gets a multiplication-sign prefix, so a num of 3 shows as ×3.
        holder.sp_number.setText("×"+order.num);
        // The price gets a yuan-sign prefix whatever text price holds, so a price of 58 shows as
        // ￥58.
        holder.sp_price.setText("￥"+order.price);

        return convertView;
    }
    /**
     * Caches the three TextViews so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        private TextView sp_name;
        private TextView sp_number;
        private TextView sp_price;
        public ViewHolder(View view)
        {
        	sp_name=(TextView) view.findViewById(R.id.sp_name);
            sp_number=(TextView) view.findViewById(R.id.sp_number);
            sp_price=(TextView) view.findViewById(R.id.sp_price);
        }
    }
}
