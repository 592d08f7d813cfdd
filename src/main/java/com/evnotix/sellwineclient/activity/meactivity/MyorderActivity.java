/*
 * Lists the signed-in user's orders page by page from an order-list endpoint, using the user token
 * saved at login. A loading dialog is shown during the first request and dismissed when it
 * answers. initData loads page 1, creates the adapter and shows or hides an empty-state layout.
 * Stopping a scroll while the last row is visible requests the next page and appends it to the
 * same list. Tapping an order opens its detail screen with the order number and status.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evnotix.sellwineclient.adapter.MyorderAdapter;
import com.evnotix.sellwineclient.beans.OrderBean;
import com.evnotix.sellwineclient.util.LoadingDialog;

import java.util.ArrayList;

public class MyorderActivity extends AbstractActivity {

    private String userToken;
    private ListView lv_order;
    private String page;
    /**
     * Number of the last page requested. It starts at 1 because initData loads page 1, and goes up
     * by one before each further page.
     */
    private int pageNum = 1;
    private ArrayList<OrderBean.Order> list;
    private boolean isBottom = false;
    private LoadingDialog mload;
    private MyorderAdapter adapter;
    private LinearLayout LL_yc;
    private SharedPreferences userconfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("我的订单");
        setContentView(R.layout.activity_myorder);
        LL_yc = (LinearLayout) findViewById(R.id.LL_yc);
        userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
        userToken = userconfig.getString("userToken", "");
        lv_order = (ListView) findViewById(R.id.lv_myorder);
        mload = new LoadingDialog(MyorderActivity.this);
        // The dialog is shown before the request starts, and both initData callbacks dismiss it,
        // so it closes on success, on a non-200 status and on failure.
        mload.show();
        initData();
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyorderActivity.this, OrderdetailActivity.class);
                // The order number and status are taken through adapter.getItem; they are passed
                // as the "orderno" and "type" extras.
                intent.putExtra("orderno", adapter.getItem(position).orderno);
                intent.putExtra("type", adapter.getItem(position).orderstatus);
                startActivity(intent);
            }
        });
        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A page load needs both conditions: the scroll has come to rest and the last row
                // was visible, as set by onScroll below.
                if (scrollState == SCROLL_STATE_IDLE && isBottom) {
                    pageNum++;
                    page = pageNum + "";
                    HttpUtils http = new HttpUtils();
                    String url = "https://www.wineshop.example/Home/WineOrder/getMyOrderList";
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("usertoken", userToken);
                    params.addBodyParameter("page", page);
                    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                OrderBean orderBean = gson.fromJson(result, OrderBean.class);
                                // New orders are added to the list instance the adapter already
                                // holds, so notifyDataSetChanged shows them without building a new
                                // adapter.
                                list.addAll(orderBean.data);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(MyorderActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 5 + 5 = 10 with 10 rows sets the flag; any gap below the last row
                // clears it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    public void initData() {
        HttpUtils http = new HttpUtils();
        String url = "https://www.wineshop.example/Home/WineOrder/getMyOrderList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("usertoken", userToken);
        params.addBodyParameter("page", "1");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    OrderBean orderBean = gson.fromJson(result, OrderBean.class);
                    // The server's data array becomes the activity's list; it is the same instance
                    // later pages append to.
                    list = orderBean.data;
                    // An empty first page shows the LL_yc layout; any rows hide it.
                    if (list.size() == 0) {
                        LL_yc.setVisibility(View.VISIBLE);
                    } else {
                        LL_yc.setVisibility(View.GONE);
                    }
                    adapter = new MyorderAdapter(MyorderActivity.this, list);
                    lv_order.setAdapter(adapter);
                }
                // This sits outside the status check, so the dialog also closes when the status is
                // not 200 and no list was built.
                mload.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mload.dismiss();
                Toast.makeText(MyorderActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
