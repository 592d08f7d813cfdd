/*
 * Looks up a scanned product code and, when the server knows it, puts that product into the local
 * cart and opens its detail page. onCreate takes the code from the "result" extra, and initview
 * starts a POST to the product search with a progress dialog shown for the request. On a non-empty
 * response, the first product is written to the cart through DBManager with quantity 1,
 * WineDetailActivity opens for its id and this activity finishes. An empty response shows a toast
 * and reveals LL_yc. FoodAdapter renders entries of mFlist, and its add button follows the same
 * add-and-open path.
 */
package com.evnotix.sellwineclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.beans.CodeFoodsBean;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.db.DBManager;
import com.evnotix.sellwineclient.util.DialogUtil;
import com.evnotix.sellwineclient.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanDetailActivity extends AbstractActivity implements
		View.OnClickListener{
	/**
	 * Receives at most one bean per successful lookup, just before the activity finishes.
	 */
	private List<CodeFoodsBean> mFlist = new ArrayList<CodeFoodsBean>();
	private ListView listView;
	private FoodAdapter adapter;
	private Dialog mProgressDialog;
	private String productCode;
	private LinearLayout LL_yc;
	private CodeFoodsBean bean;
	private DBManager mgr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result);
		titleView.setText("扫一扫");
		// Sent to the server as the "productcode" body parameter.
		productCode = getIntent().getStringExtra("result");
		initview();
		// The request was already started in initview, but its callbacks run on the main thread
		// after onCreate returns, so mgr is assigned by then.
		mgr = new DBManager(this);
	}

	private void initview() {
		// Shown in the request's onStart and dismissed in both onSuccess and onFailure.
		mProgressDialog = DialogUtil.getDialog(mContext, "发送中，马上回来...");
		listView = (ListView) findViewById(R.id.listview);
		LL_yc = (LinearLayout) findViewById(R.id.LL_yc);
		queryFoodsData();
	}

	

	private void queryFoodsData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("productcode", productCode);
		// HttpRequest.HttpMethod.POST 方式为 post
		// 第二个参数 服务器的连接地址
		// 第三个参数网络请求的参数
		// 第四个参数 请求回来的结果,使用匿名的内部类
		String url = "https://www.winestore.example/Home/WineMarket/seachProductCode";
		http.send(HttpRequest.HttpMethod.POST, url, params,

				new RequestCallBack<String>() {

					// 成功执行的函数回到主线程中来执行,用来在主线程中对数据一个处理。
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mProgressDialog.dismiss();
						String result = responseInfo.result;
						LogUtil.i(result);
						bean = JsonParser.getCodeFoodResponse(result);

						// An empty data list means the code is unknown: a toast shows and LL_yc
						// becomes visible instead of opening a detail page.
						if (bean.data.size() != 0) {
							mFlist.add(bean);
							List<Shopcart> shopcarts = new ArrayList<Shopcart>();
							// Only the first returned product is used, with quantity fixed at 1.
							Shopcart shopcart = new Shopcart(bean.data.get(0).Product_ID,bean.data.get(0).Product_title,
									bean.data.get(0).Product_price,bean.data.get(0).Product_stock,1,bean.data.get(0).Product_image);
							// 加入购物车
							mgr.closeDB();
							mgr=new DBManager(ScanDetailActivity.this);
							// deleteIfStored runs before add, so any row it removes for this
							// product is replaced by this one.
							mgr.deleteIfStored(shopcart);
							shopcarts.add(shopcart);
							mgr.add(shopcarts);
							
							Intent intent=new Intent(ScanDetailActivity.this,WineDetailActivity.class);
							intent.putExtra("id",bean.data.get(0).Product_ID);
							startActivity(intent);
							// Finishing here keeps back navigation from the detail page from
							// returning to this scan screen.
							ScanDetailActivity.this.finish();
						} else {
							Toast.makeText(ScanDetailActivity.this,
									"暂无此商品信息", Toast.LENGTH_SHORT).show();
							LL_yc.setVisibility(View.VISIBLE);
						}
					}

					// 开始请求的函数
					@Override
					public void onStart() {
						mProgressDialog.show();
					}

					// 请求失败的函数
					@Override
					public void onFailure(HttpException error, String msg) {
						mProgressDialog.dismiss();
						// The library's failure message is prefixed to the fixed error text.
						Toast.makeText(ScanDetailActivity.this,
								msg + "获取商品信息失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the manager held at destruction time.
		mgr.closeDB();
	}
	class FoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mFlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		ImageLoader imageLoader = ImageLoader.getInstance(); 

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CodeFoodsBean mFoodsBean = mFlist.get(position);
			// The row's product is taken from the bean's data list at the same position as the
			// bean itself.
			final CodeFoodsBean.data data = mFoodsBean.data.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_codefood, null);
				holder = new ViewHolder();
				// 图片
				holder.icon = (ImageView) convertView.findViewById(R.id.image_left);
				// 标题
				holder.name = (TextView) convertView.findViewById(R.id.name);
				// 价格
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.btn = (Button) convertView.findViewById(R.id.btn_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			
			holder.name.setText(data.Product_title);
			// Shows the price followed by the currency sign, for example "128¥".
			holder.price.setText(data.Product_price + "¥");
			imageLoader.displayImage(data.Product_image, holder.icon);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					List<Shopcart> shopcarts = new ArrayList<Shopcart>();
					Shopcart shopcart = new Shopcart(data.Product_ID,data.Product_title,
							data.Product_price,data.Product_stock,1,data.Product_image);
					// 加入购物车
					mgr=new DBManager(ScanDetailActivity.this);
					mgr.deleteIfStored(shopcart);
					shopcarts.add(shopcart);
					mgr.add(shopcarts);
					Intent intent=new Intent(ScanDetailActivity.this,WineDetailActivity.class);
					// The intent carries the first product id of bean, the last lookup result,
					// rather than the id of this row's data.
					intent.putExtra("id",bean.data.get(0).Product_ID);
					startActivity(intent);
					ScanDetailActivity.this.finish();
				}
			});
			return convertView;
		}
		class ViewHolder {
			// 图片
			private ImageView icon;
			// 标题
			private TextView name;
			// 价格
			private TextView price; 
			private Button btn;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No view ids are handled, so every click falls through to default.
		default:
			break;
		}
	}

}
