/*
 * Shows delivery addresses in a list, one item_address row for each AddressBean.Addr entry, with
 * the recipient name, the mobile number and one combined address line. The adapter keeps the
 * caller's list reference, so the count and the rows follow later changes to that list once the
 * adapter is notified. Each row is inflated once and stores a ViewHolder in its tag, and recycled
 * rows reuse that holder and only rebind the text.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.AddressBean;

import java.util.ArrayList;

/**
 * 类描述:收货地址Adapter
 */
public class AddressAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    /**
     * Held by reference, not copied, and it must be non-null because getCount calls size on it.
     */
    private ArrayList<AddressBean.Addr> list;
    public AddressAdapter(Context context, ArrayList<AddressBean.Addr> list){
        this.list = list;
        this.context=context;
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
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address,parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AddressBean.Addr add=list.get(position);
        holder.address_pname.setText(add.name);
        holder.address_phone.setText(add.mobile);
        // Region and detail are joined with no separator, so address "A" with detail "B" shows as
        // "AB", and a null part prints as "null".
        String addrstr=add.address+add.addressdetail;
        holder.adress_name.setText(addrstr);


        return convertView;
    }
    public class ViewHolder {
        private TextView address_pname;
        private TextView address_phone;
        private TextView adress_name;
        private ImageView address_change;
        public ViewHolder(View view)
        {
            address_pname=(TextView) view.findViewById(R.id.address_pname);
            address_phone=(TextView) view.findViewById(R.id.address_phone);
            adress_name=(TextView) view.findViewById(R.id.address_name);
            address_change=(ImageView) view.findViewById(R.id.address_change);
        }
    }
}
