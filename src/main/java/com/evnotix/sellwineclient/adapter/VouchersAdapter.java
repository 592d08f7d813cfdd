/*
 * Binds a list of vouchers to list rows and marks each one as expired, below the order minimum, or
 * selectable against the order total given in setOrderPrice. The caller hands over the list with
 * setVourchersList, and getView reads each voucher's condition, is_expired and isSelect fields to
 * choose which icon to show. Tapping a selectable row flips that voucher's isSelect, clears it on
 * every other voucher in the list, and then redraws, so after a tap at most one voucher is
 * selected. Selection is stored on the voucher objects themselves, so the caller can read the
 * chosen voucher from its own list.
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
import com.evnotix.sellwineclient.beans.VourchersBean.Vourchers;

import java.util.ArrayList;

public class VouchersAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the click handler changes isSelect on the caller's own
     * objects.
     */
    private ArrayList<Vourchers> vourchersList;
    /**
     * Created from context on the first getView call and reused after that.
     */
    private LayoutInflater lf;
    private Context context;
    /**
     * Order total that each voucher's condition is compared with. It stays 0 until set, and at 0
     * every voucher with a positive condition is shown as unavailable.
     */
    private double orderPrice;

    public VouchersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and refreshes, so every row is rebuilt using the orderPrice in effect at
     * that moment.
     */
    public void setVourchersList(ArrayList<Vourchers> vourchersList) {
        this.vourchersList = vourchersList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so call it before setVourchersList or call notifyDataSetChanged
     * afterwards. Otherwise rows already drawn keep the old availability.
     */
    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so getView is not asked for any rows.
        return vourchersList == null ? 0 : vourchersList.size();
    }

    @Override
    public Object getItem(int position) {
        return vourchersList == null ? null : vourchersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (lf == null) {
            lf = LayoutInflater.from(context);
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = lf.inflate(R.layout.vouchers_item, null);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.tvExpiryDate = (TextView) convertView.findViewById(R.id.tvExpiryDate);
            viewHolder.tvUseCondition = (TextView) convertView.findViewById(R.id.tvUseCondition);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            viewHolder.ivVoucherDetail = (ImageView) convertView.findViewById(R.id.ivVoucherDetail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Vourchers vourchers = vourchersList.get(position);
        viewHolder.vourchers = vourchers;
        //金额显示
        viewHolder.tvPrice.setText("￥" + vourchers.money);
        //可用条件
        viewHolder.tvDescription.setText(vourchers.description);
        //到期时间
        viewHolder.tvExpiryDate.setText(vourchers.valid_date);
        //使用条件
        if (vourchers.condition.equals("0"))
            viewHolder.tvUseCondition.setText("全场通用");
        else viewHolder.tvUseCondition.setText("满" + vourchers.condition + "使用");
        //item选择监听
        convertView.setOnClickListener(null);
        // The listener was cleared just above, so a recycled row that held a selectable voucher
        // loses its toggle when it is reused for an expired or unavailable one. Any is_expired
        // value other than "0" is treated as expired.
        if (vourchers.is_expired.equals("0")) { //优惠券没有过期时
            // condition must parse as a number, or parseDouble throws. A voucher is usable when
            // its minimum is at most the order total. With condition "100", an orderPrice of 80
            // shows the unavailable stamp and an orderPrice of 100 makes the voucher selectable. A
            // condition of "0" is usable for any non-negative total.
            if (Double.parseDouble(vourchers.condition) > orderPrice) {//是否满足订单金额要求
                viewHolder.ivVoucherDetail.setVisibility(View.VISIBLE);
                viewHolder.ivVoucherDetail.setImageResource(R.drawable.ticket_unavailable_stamp);
                viewHolder.ivCheck.setVisibility(View.GONE);
            } else {
                viewHolder.ivVoucherDetail.setVisibility(View.GONE);
                viewHolder.ivCheck.setVisibility(View.GONE);
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
                viewHolder.ivCheck.setTag(vourchers);
                if (vourchers.isSelect)
                    viewHolder.ivCheck.setImageResource(R.drawable.btn_selected);
                else viewHolder.ivCheck.setImageResource(R.drawable.btn_unselected);
                // The listener reads the voucher from the row's ViewHolder tag when the row is
                // tapped, not when it is bound, so it stays correct after the row is reused for
                // another voucher.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        Vourchers vourcher = viewHolder.vourchers;
                        // Vouchers are matched by id: the tapped one toggles and all others are
                        // cleared. With A, B and C where B is selected, tapping A leaves only A
                        // selected, and tapping A again leaves none selected.
                        for (Vourchers v2 : vourchersList) {
                            if (vourcher.id.equals(v2.id)) {
                                v2.isSelect = !v2.isSelect;
                            } else v2.isSelect = false;
                        }
                        // Redraws every row so each check image follows the new isSelect values.
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            viewHolder.ivVoucherDetail.setVisibility(View.VISIBLE);
            viewHolder.ivVoucherDetail.setImageResource(R.drawable.icon_expired);
            viewHolder.ivCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's views together with the voucher currently bound to it, and is stored as the
     * row's tag.
     */
    class ViewHolder{
        TextView tvPrice;
        TextView tvExpiryDate;
        TextView tvUseCondition;
        TextView tvDescription;
        ImageView ivCheck;
        ImageView ivVoucherDetail;
        Vourchers vourchers;
    }
}
