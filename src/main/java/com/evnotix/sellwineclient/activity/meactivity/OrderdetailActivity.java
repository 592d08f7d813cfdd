/*
 * Shows one order's details, looked up by the orderno extra. onCreate finds the views, picks the
 * header image from the type extra, and then starts initData. initData POSTs the order number and,
 * on a 200 reply, fills the labeled text fields and the item list from the parsed DetailBean. The
 * rebuy button passes the same orderno to ReOrderActivity.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.DetailAdapter;
import com.evnotix.sellwineclient.beans.DetailBean;
import com.evnotix.sellwineclient.widget.listview.ListViewForScrollView;

import java.util.ArrayList;

public class OrderdetailActivity extends AbstractActivity {
    private ListViewForScrollView lv_orderdetail;
    private TextView detail_name;
    private TextView detail_address;
    private TextView detail_date;
    private TextView detail_mobile;
    private TextView detail_number;
    private TextView detail_type;
    private Button btn_rebuy;

    /**
     * Line items from the reply, assigned only in onSuccess; null until then.
     */
    private ArrayList<DetailBean.Detail.Wdetail> list;
    private DetailAdapter adapter;
    private ImageView iv_top;
    /**
     * Order status text from the launcher; it selects the header image.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("订单详情");
        setContentView(R.layout.activity_orderdetail);
        type = getIntent().getStringExtra("type");
        lv_orderdetail = (ListViewForScrollView) findViewById(R.id.lv_orderdetail);
        detail_name = (TextView) findViewById(R.id.detail_name);
        detail_address = (TextView) findViewById(R.id.detail_address);
        detail_date = (TextView) findViewById(R.id.detail_date);
        detail_mobile = (TextView) findViewById(R.id.detail_mobile);
        detail_number = (TextView) findViewById(R.id.detail_number);
        detail_type = (TextView) findViewById(R.id.detail_type);
        btn_rebuy = (Button) findViewById(R.id.btn_rebuy);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        // Only an exact match on 待支付 picks weizhifu; any other value, including null, gets
        // yizhifu, since equals is called on the literal.
        if("待支付".equals(type)){
            iv_top.setBackgroundResource(R.drawable.weizhifu);
        }else{
            iv_top.setBackgroundResource(R.drawable.yizhifu);
        }
        // Runs after every view is found, because the asynchronous callback writes to them.
        initData();
        btn_rebuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderdetailActivity.this,ReOrderActivity.class);
                // Reads orderno from the intent again at click time; a missing extra passes null.
                intent.putExtra("orderno",getIntent().getStringExtra("orderno"));
                startActivity(intent);
            }
        });
    }
    /**
     * The request runs asynchronously; the labels and list stay blank until onSuccess.
     */
    public void initData(){
        HttpUtils http = new HttpUtils();
        String url = "http://www.shop.example/Home/WineOrder/orderDetail";
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno",getIntent().getStringExtra("orderno"));
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int code = responseInfo.statusCode;
                // Other statuses are dropped silently; only transport failures reach the toast in
                // onFailure.
                if(code == 200){
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    DetailBean orderBean = gson.fromJson(result,DetailBean.class);
                    // Each label is a fixed Chinese prefix plus the raw field, so a null field
                    // shows as the text "null".
                    detail_number.setText("订单编号: "+orderBean.data.orderno);
                    detail_date.setText("订单时间: "+orderBean.data.orderdate);
                    detail_type.setText("支付方式: "+orderBean.data.paytype);
                    detail_name.setText("收货姓名: "+orderBean.data.name);
                    detail_mobile.setText("手机号码: "+orderBean.data.mobile);
                    detail_address.setText("收货地址: "+orderBean.data.address);

                    // The bean's list is handed to DetailAdapter directly, with no copy made here.
                    list=orderBean.data.list;
                    adapter=new DetailAdapter(OrderdetailActivity.this,list);
                    lv_orderdetail.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves the screen blank apart from the header image and title.
                Toast.makeText(OrderdetailActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
