/*
 * Shows the signed-in user's favourite products in a swipe-menu list, fetched page by page from a
 * collect-list endpoint with the user token saved at login. initData loads page 1, creates the
 * list and its adapter, and shows or hides an empty-state layout. Stopping a scroll while the last
 * row is visible requests the next page and appends it to the same list. Swiping a row shows a
 * single delete item, which calls a cancel endpoint and removes the row once the server's code is
 * "1". Tapping a row opens the product's detail screen.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.adapter.CollectionAdapter;
import com.evnotix.sellwineclient.beans.CollectionBean;
import com.evnotix.sellwineclient.beans.RegsiterBean;

import java.util.ArrayList;
import java.util.List;

public class MycollectionActivity extends AbstractActivity {

    private String userToken;
    private SwipeMenuListView swipelv;
    /**
     * Number of the last page requested. It starts at 1 because initData always loads page 1, goes
     * up before each further page and comes back down when that request fails.
     */
    private int pageNum = 1;
    /**
     * Shared by the adapter and every handler here: initData replaces it, paging appends to it and
     * deleting removes from it.
     */
    private ArrayList<CollectionBean.Collection> list;
    private CollectionAdapter adapter;
    private String page;
    /**
     * Written on every onScroll call and read when scrolling stops, to tell whether the last row
     * was visible at that moment.
     */
    private boolean isBottom = false;
    private LinearLayout LL_yincan;
    private SharedPreferences userconfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("我的收藏");
        setContentView(R.layout.activity_mycollection);
        LL_yincan = (LinearLayout) findViewById(R.id.LL_yincan);
        userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
        // Falls back to an empty string when no login has stored a token, and that value is still
        // sent as "usertoken".
        userToken = userconfig.getString("userToken", "");
        mAppList = getPackageManager().getInstalledApplications(0);
        swipelv = (SwipeMenuListView) findViewById(R.id.swipelv);
        // The request is asynchronous, so list and adapter are assigned only when initData's
        // success callback runs; the listeners registered below read them.
        initData();
        swipelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MycollectionActivity.this, WineDetailActivity.class);
                // position indexes list directly, the same list the adapter displays, and its
                // Product_ID is passed to the detail screen as "id".
                intent.putExtra("id", list.get(position).Product_ID);
                startActivity(intent);
            }
        });
        swipelv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A page load needs both conditions: the scroll has come to rest and the last row
                // was visible. For example, with 10 rows, firstVisibleItem 6 and 4 visible, 6 + 4
                // = 10, so isBottom is true and going idle requests page 2.
                if (scrollState == SCROLL_STATE_IDLE && isBottom) {
                    pageNum++;
                    // The page number is sent as a string body parameter, alongside the same
                    // "usertoken" that initData uses.
                    page = pageNum + "";
                    HttpUtils http = new HttpUtils();
                    String url = "https://www.wineshop.example/Home/WineCollect/collectList";
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("usertoken", userToken);
                    params.addBodyParameter("page", page);
                    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                CollectionBean collectionBean = gson.fromJson(result, CollectionBean.class);
                                // New rows are added to the list instance already held by the
                                // adapter, so notifyDataSetChanged is enough to show them and no
                                // new adapter is created.
                                list.addAll(collectionBean.data);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Rolling back means the next idle-at-bottom scroll asks for the same
                            // page again instead of skipping it.
                            pageNum--;
                            Toast.makeText(MycollectionActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // true only when the last visible position reaches the total count; for example, 3
                // + 7 = 10 of 10 rows, while 2 + 7 = 9 of 10 clears the flag.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // The creator adds one item to each row's menu, so that item is always index 0 in the
            // click listener below.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x94,
                        0x00)));
                // set item width
                deleteItem.setWidth(98);
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipelv.setMenuCreator(creator);

        // listener item click event
        swipelv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, so this case handles every menu
                // tap.
                switch (index) {
                    case 0:
                        // delete
                        HttpUtils http = new HttpUtils();
                        String url = "https://www.wineshop.example/Home/WineCollect/cancel";
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("usertoken", userToken);
                        // The product id is read at tap time, but the row is removed only later,
                        // in the reply callback, at the same captured position.
                        params.addBodyParameter("productid", list.get(position).Product_ID);
                        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (responseInfo.statusCode == 200) {
                                    String result = responseInfo.result;
                                    Gson gson = new Gson();
                                    RegsiterBean bean = gson.fromJson(result, RegsiterBean.class);
                                    String msg = bean.msg;
                                    showShortToastMessage(msg);
                                    // The server's message is toasted whatever the outcome, while
                                    // the row is removed from the list and the view refreshed only
                                    // when the reply's code is "1".
                                    if ("1".equals(bean.code)) {
                                        list.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(MycollectionActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });

                        break;
                }
                return false;
            }
        });
    }

    public void initData() {
        HttpUtils http = new HttpUtils();
        String url = "https://www.wineshop.example/Home/WineCollect/collectList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("usertoken", userToken);
        params.addBodyParameter("page", "1");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    CollectionBean collectionBean = gson.fromJson(result, CollectionBean.class);
                    list = collectionBean.data;
                    // An empty first page shows the LL_yincan layout; any rows hide it again.
                    if (list.size() == 0) {
                        LL_yincan.setVisibility(View.VISIBLE);
                    } else {
                        LL_yincan.setVisibility(View.GONE);
                    }
                    // Each successful initData builds a fresh adapter around the new list; later
                    // pages and deletes only notify this adapter instead of replacing it.
                    adapter = new CollectionAdapter(MycollectionActivity.this, list);
                    swipelv.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MycollectionActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Filled in onCreate with the installed applications returned by the package manager for flags
     * 0.
     */
    private List<ApplicationInfo> mAppList;
}
