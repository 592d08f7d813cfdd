/*
 * Lets the user pick a delivery address for an order and sends it back to the caller. On create it
 * loads the user's address list over HTTP with the stored token, reverses it, and builds a
 * position-to-selected map that it shares with the inner adapter to draw the check marks; the row
 * at the POSI extra starts checked. Tapping a row puts that address's text, index, id, price and
 * kilometre into a result with code 11 and finishes. The edit icon opens ChangeaddressActivity
 * with request code 12, and onActivityResult patches or removes the row at the saved index. A
 * "fast" EventBus message reloads the list and, when the POSI row is found, returns its last entry
 * at once.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.AddressBean;
import com.evnotix.sellwineclient.beans.EvenBusBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 订单中需要的地址
 */
public class OrderAddressActivity extends AddressActivity{
    /**
     * Addresses in display order, which is the server's list reversed; the adapter is built on
     * this same object, so edits made in onActivityResult show after notifyDataSetChanged.
     */
    private ArrayList<AddressBean.Addr> list;
    /**
     * Row whose edit icon was tapped last; onActivityResult writes the returned fields to this
     * index.
     */
    private int cposition;
    private SharedPreferences userconfig;
    private String userToken;
    private OrderAddressAdapter adapter;
    /**
     * Position to checked flag; the adapter reads this same map, and the click listener and both
     * loaders rewrite every key so at most one is true.
     */
    private Map<Integer, Boolean> map;

    @Override
    protected void onDestroy() {
        // Unregisters to pair with the register in onCreate, so events stop reaching a destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive the "fast" message that triggers
        // initDataForNewAddress.
        EventBus.getDefault().register(this);
        userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
        // Empty string when no token is stored; both loaders send it as-is.
        userToken = userconfig.getString("userToken","");
        // Created before initData starts, so the asynchronous callback always finds a map to fill.
        map = new HashMap<Integer, Boolean>();
        initData();
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Integer itr;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every key so the tapped row becomes the only true flag; the result intent
                // is set only when the tapped position is a key, which the loaders provide for 0
                // through list.size().
                Iterator<Integer> it = map.keySet().iterator();
                while(it.hasNext()) {
                    itr = it.next();
                    // Integer compared with int unboxes, so this compares values, not references.
                    if (itr != position) {
                        map.put(itr, false);
                    } else {
                        map.put(itr, true);
                        Intent intent = new Intent();
                        // The caller gets address and addressdetail joined with no separator.
                        intent.putExtra("ADDRESS", list.get(position).address +list.get(position).addressdetail);
                        intent.putExtra("POSITION", position);
                        intent.putExtra("ADDRESSID",list.get(position).addressID);
                        intent.putExtra("PRICE",list.get(position).price);
                        intent.putExtra("KILOMETRE",list.get(position).kilometre);
                        // Result code 11 is what the caller receives; POSITION is the index in
                        // this reversed list.
                        setResult(11, intent);
                    }
                }
                adapter.notifyDataSetChanged();
                // Finishes on every tap, even if no key matched and no result was set.
                finish();
            }
        });
    }
    /**
     * EventBus delivers methods with this name on the main thread, so the reload may touch views;
     * any message other than "fast" is ignored.
     */
    public void onEventMainThread(EvenBusBean event){
        if(null != event.getMsg()){
            String msg=event.getMsg();
            if("fast".equals(msg)) {
                initDataForNewAddress();
            }
        }
    }
    @Override
    public void initData() {
        HttpUtils http = new HttpUtils();
        String url = "https://www.shop.example/Home/WineAddress/getUserAddressList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userToken",userToken);
        // Runs asynchronously; list, map and adapter are filled only in onSuccess, and a non-200
        // status leaves the list empty with no toast.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int code = responseInfo.statusCode;
                if(code == 200){
                    String result = responseInfo.result;
                    list = new ArrayList<AddressBean.Addr>();
                    Log.v("OrderAddressActivity", result + "");
                    Gson gson = new Gson();
                    AddressBean addr = gson.fromJson(result, AddressBean.class);
                    // Replaces the empty list made just above with the parsed data.
                    list = addr.data;
                    // After reversal index 0 is the server's last address; POSI and POSITION both
                    // count in this reversed order.
                    Collections.reverse(list);
                    //初始选中第一个item，默认为地址选定的位置
                    for (int i = 0; i < list.size(); i++) {
                        // Keys end as 0 through list.size(), one more than there are rows: 3
                        // addresses give keys 0, 1, 2, 3. An empty list adds no keys.
                        map.put(0, true);
                        map.put(i + 1, false);
                    }
                    // POSI from the launching intent picks the first checked row, defaulting to 0;
                    // a value with no key leaves every row unchecked.
                    int select = getIntent().getIntExtra("POSI", 0);
                    Iterator<Integer> it = map.keySet().iterator();
                    while(it.hasNext()) {
                        Integer itr = it.next();
                        if(itr != select) {
                            map.put(itr, false);
                        } else {
                            map.put(itr, true);
                        }
                    }
                    // The adapter gets the same list and map objects, so later changes to either
                    // show on notifyDataSetChanged.
                    adapter = new OrderAddressAdapter(OrderAddressActivity.this, list,map );
                    lv_address.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; nothing on screen changes.
                Toast.makeText(OrderAddressActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Reload after the "fast" event: the same request and selection steps as initData, then it
     * returns the last row of the reversed list and closes.
     */
    public void initDataForNewAddress(){
        HttpUtils http = new HttpUtils();
        String url = "https://www.shop.example/Home/WineAddress/getUserAddressList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userToken",userToken);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int code = responseInfo.statusCode;
                if(code == 200){
                    String result = responseInfo.result;
                    list = new ArrayList<AddressBean.Addr>();
                    Log.v("OrderAddressActivity", result + "");
                    Gson gson = new Gson();
                    AddressBean addr = gson.fromJson(result, AddressBean.class);
                    list = addr.data;
                    Collections.reverse(list);
                    //初始选中第一个item，默认为地址选定的位置
                    for (int i = 0; i < list.size(); i++) {
                        map.put(0, true);
                        map.put(i + 1, false);
                    }
                    int select = getIntent().getIntExtra("POSI", 0);
                    Iterator<Integer> it = map.keySet().iterator();
                    while(it.hasNext()) {
                        Integer itr = it.next();
                        if(itr != select) {
                            map.put(itr, false);
                        } else {
                            // The returned row is always the last index, not select; select only
                            // decides whether a result is set. With 4 rows POSITION is 3.
                            map.put(itr, true);
                            Intent intent = new Intent();
                            intent.putExtra("ADDRESS", list.get(list.size()-1).address +list.get(list.size()-1).addressdetail);
                            intent.putExtra("POSITION", list.size()-1);
                            intent.putExtra("ADDRESSID",list.get(list.size()-1).addressID);
                            intent.putExtra("PRICE",list.get(list.size()-1).price);
                            intent.putExtra("KILOMETRE",list.get(list.size()-1).kilometre);
                            setResult(11, intent);
                        }
                    }
                    // finish runs before the adapter is set, so this screen closes right after the
                    // reload; if no key matched select, this path sets no result.
                    finish();
                    adapter = new OrderAddressAdapter(OrderAddressActivity.this, list,map );
                    lv_address.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(OrderAddressActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent skips every update; resultCode is not checked.
        if(data != null){
            switch (requestCode) {
                case 12:
                    // Fields are copied onto the row at cposition before any removal, so a delete
                    // still writes to that row first.
                    list.get(cposition).name=data.getStringExtra("pname");
                    list.get(cposition).mobile=data.getStringExtra("phone");
                    list.get(cposition).addressdetail=data.getStringExtra("name");
                    list.get(cposition).address=data.getStringExtra("useraddress");
                    if(data.getStringExtra("delete")!=null){
                    // The delete extra must be an index string; parseInt throws on anything else,
                    // and the index applies to the current list.
                    int ret = Integer.parseInt(data.getStringExtra("delete"));
                    list.remove(ret);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws each address row and its check mark from the shared list and map, and launches the
     * edit screen from the row's icon.
     */
    public class OrderAddressAdapter extends BaseAdapter {
        private ArrayList<AddressBean.Addr> list;
        private Context context;
        private Map<Integer, Boolean> map;

        public OrderAddressAdapter(Context context, ArrayList<AddressBean.Addr> list, Map<Integer, Boolean> map) {
            this.list = list;
            this.context = context;
            this.map = map;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is passed in; the ViewHolder kept in the tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_orderaddress, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AddressBean.Addr address = list.get(position);
            holder.address_pname.setText(address.name);
            holder.address_phone.setText(address.mobile);
            holder.adress_name.setText(address.address + address.addressdetail);
            // Unboxes the flag for this position; the loaders' keys 0 through list.size() cover
            // every row.
            if (map.get(position)) {
                holder.tv_select.setBackgroundResource(R.drawable.xzshdz_selected);
            } else {
                holder.tv_select.setBackgroundResource(R.drawable.xzshdz_selectednot);
            }
            // A new listener is set on each bind, so a recycled row's icon always edits the
            // position it shows now.
            holder.address_change.setOnClickListener(new View.OnClickListener() {
                private Intent intent;

                @Override
                public void onClick(View v) {
                    // Saved so onActivityResult knows which row the returned values belong to.
                    cposition=position;
                    intent = new Intent(OrderAddressActivity.this, ChangeaddressActivity.class);
                    intent.putExtra("pname",list.get(position).name);
                    intent.putExtra("phone",list.get(position).mobile);
                    intent.putExtra("name",list.get(position).addressdetail);
                    intent.putExtra("addressID",list.get(position).addressID);
                    intent.putExtra("address",list.get(position).address);
                    // Position is sent as a string; onActivityResult parses any delete extra that
                    // comes back with Integer.parseInt.
                    intent.putExtra("delete", position + "");
                    // The isks extra is added only when the value is 1; otherwise it is absent.
                    if(list.get(position).isks ==1){
                        intent.putExtra("isks",true);
                    }
                    // Request code 12 is the only one onActivityResult handles.
                    startActivityForResult(intent,12);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_select;
            private TextView address_pname;
            private TextView address_phone;
            private TextView adress_name;
            private ImageView address_change;

            public ViewHolder(View itemView) {
                tv_select = (TextView) itemView.findViewById(R.id.tv_select);
                address_pname = (TextView) itemView.findViewById(R.id.address_pname);
                address_phone = (TextView) itemView.findViewById(R.id.address_phone);
                adress_name = (TextView) itemView.findViewById(R.id.address_name);
                address_change= (ImageView) itemView.findViewById(R.id.address_change);
            }
        }
    }
}
