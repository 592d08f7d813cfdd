/*
 * Lists the user's orders in item_myorder rows showing number, date, price, status and
 * description. Each row has a button that opens PingjiaActivity for that order's number. Widgets
 * are cached per row in a ViewHolder kept in the view's tag, and the order list is held by
 * reference.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.meactivity.PingjiaActivity;
import com.evnotix.sellwineclient.beans.OrderBean;

import java.util.ArrayList;

/**
 * 类描述:我的订单Adapter
 */
public class MyorderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderBean.Order> list;
    public MyorderAdapter(Context context, ArrayList<OrderBean.Order> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderBean.Order getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Final so the click listener below can capture the order bound to this row.
        final OrderBean.Order order = list.get(position);
        holder.order_number.setText("订单编号: " + order.orderno);
        holder.order_date.setText(order.orderdate);
        holder.order_price.setText("￥" + order.orderprice);
        holder.order_status.setText(order.orderstatus);
        holder.order_desc.setText(order.desc);
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row's button always opens the order it now shows.
        holder.order_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评价订单
                Intent intent = new Intent(context, PingjiaActivity.class);
                // The order number travels under the key orderno, which the receiving screen must
                // read back with that same key.
                intent.putExtra("orderno", order.orderno);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Inner holder for one row's five text fields and its rating button, looked up once at inflate
     * time.
     */
    public class ViewHolder {
        private TextView order_number;
        private TextView order_date;
        private TextView order_price;
        private TextView order_status;
        private TextView order_desc;
        private Button order_pingjia;
        public ViewHolder(View view)
        {
            order_number = (TextView) view.findViewById(R.id.order_number);
            order_date = (TextView) view.findViewById(R.id.order_date);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_status = (TextView) view.findViewById(R.id.order_status);
            order_desc = (TextView) view.findViewById(R.id.order_desc);
            order_pingjia = (Button) view.findViewById(R.id.order_pingjia);
        }
    }
}
