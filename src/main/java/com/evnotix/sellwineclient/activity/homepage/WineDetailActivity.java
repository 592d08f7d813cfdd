/*
 * Shows one product's detail page. The product id comes from the launching intent, a worker thread
 * fetches the detail JSON, and the main-thread handler parses it into the bean and fills the text
 * fields, banner pager and favorite icon. A favorite click builds a token and product id parameter
 * list and starts another thread, whose reply the same handler turns into a toast and an icon
 * change. The quantity field is clamped to the stock count by the text watcher. The add-to-cart
 * button writes the chosen quantity to the local database, refreshes the badge and posts a
 * count-change event.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.activity.MainActivity;
import com.evnotix.sellwineclient.adapter.MyPagerAdapter;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.NetBean;
import com.evnotix.sellwineclient.beans.NetInfo;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.beans.WineDetailBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.db.DBManager;
import com.evnotix.sellwineclient.util.DataFactory;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import de.greenrobot.event.EventBus;

import github.angeldevil.AutoScrollViewPager;
import github.indicatorlib.CircleIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 商品详情
 */
public class WineDetailActivity extends AbstractActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * Set to this activity in the constructor; used as the context for intents and for the banner
	 * image views.
	 */
	private Context context;
	private ImageButton title_back_left;
	private ImageButton collect_button, shareButton;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private AutoScrollViewPager asvp;
	private CircleIndicator circleIndicator;
	private LinearLayout pro_detail, pro_comment;
	private TextView shop_number;
	private EditText prodect_number;
	private RelativeLayout shopping_box;
	private TextView bt_intoShop;
	private ImageView bt_add_number, bt_minus_number;
	private View llBaike;

	private TextView tvMessage;
	private ImageView ivPic;

	/**
	 * width is the screen width in pixels, read in onCreate; number is the current purchase
	 * quantity and starts at 1.
	 */
	private int width, number = 1;// 单个数量

	private WineDetailBean wineDetailBean;
	/**
	 * Result is the raw detail response written by the worker thread and read only after the
	 * handler gets MSG_DETAIILLIST; image is the first banner URL stored with the cart entry.
	 */
	private String Result, Product_ID, user_ID, image;

	private String netResult;
	private NetBean netbean;
	/**
	 * 2 means favorited and 1 means not; setCollecThread uses this value to choose between the add
	 * and cancel requests.
	 */
	private int isCollect;
	private List<NetInfo> netlist;
	private DisplayImageOptions options;// 图片加载所需配置项

	/**
	 * Upper bound for the quantity field: 1 until the detail loads, then the product stock. A
	 * value of -1 turns the checks in both watcher methods off.
	 */
	private int MAX_MARK = 1;// 商品最大购买数量

	private DBManager mgr;// 数据库管理

	private List<String> bannerList = new ArrayList<String>();

	private TextView prodect_prodectdata, prodect_expiry, prodect_format,
			prodect_stock, prodect_price, prodect_name;

	private ArrayList<Shopcart> shopcarts = new ArrayList<Shopcart>();

	public WineDetailActivity() {
		context = this;
		// Created here so netlist is non-null before any favorite click replaces it.
		netlist = new ArrayList<NetInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winedetail);
		goneTitleBar();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageForEmptyUri(R.drawable.sy_list_picfour)
				.showImageOnFail(R.drawable.sy_list_picfour)
				.showImageOnLoading(R.drawable.sy_list_picfour).build();// 构建完成

		// Read before init() because init sizes the pager from this width.
		width = getWindowManager().getDefaultDisplay().getWidth();
		init();
		getDetailThread();
		// The cart badge shows the row count of the local cart query; the cursor is closed once
		// the count is read.
		Cursor c = mgr.queryTheCursor();
		shop_number.setText(c.getCount() + "");
		c.close();

	}

	private void init() {
		mgr = new DBManager(this);
		prodect_prodectdata = (TextView) findViewById(R.id.prodect_prodectdata);
		prodect_expiry = (TextView) findViewById(R.id.prodect_expiry);
		prodect_format = (TextView) findViewById(R.id.prodect_format);
		prodect_stock = (TextView) findViewById(R.id.prodect_save);
		prodect_price = (TextView) findViewById(R.id.prodect_price);
		prodect_name = (TextView) findViewById(R.id.prodect_name);
		bt_minus_number = (ImageView) findViewById(R.id.bt_minus_number);
		bt_add_number = (ImageView) findViewById(R.id.bt_add_number);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		ivPic = (ImageView) findViewById(R.id.ivPic);

		bt_minus_number.setOnClickListener(this);
		bt_add_number.setOnClickListener(this);
		prodect_number = (EditText) findViewById(R.id.prodect_number);

		pro_comment = (LinearLayout) findViewById(R.id.pro_comment);
		pro_detail = (LinearLayout) findViewById(R.id.pro_detail);
		llBaike = findViewById(R.id.llBaike);

		pro_detail.setOnClickListener(this);
		pro_comment.setOnClickListener(this);
		prodect_number.addTextChangedListener(this);
		llBaike.setOnClickListener(this);

		shopping_box = (RelativeLayout) findViewById(R.id.shopping_box);
		bt_intoShop = (TextView) findViewById(R.id.bt_intoShop);
		shop_number = (TextView) findViewById(R.id.shop_number);

		shopping_box.setOnClickListener(this);
		bt_intoShop.setOnClickListener(this);

		collect_button = (ImageButton) findViewById(R.id.collect_button);
		shareButton = (ImageButton) findViewById(R.id.share_button);
		collect_button.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		asvp = (AutoScrollViewPager) findViewById(R.id.viewpager);
		circleIndicator = (CircleIndicator) findViewById(R.id.winelist_Ind);

		title_back_left = (ImageButton) findViewById(R.id.title_back_left);
		title_back_left.setOnClickListener(this);

		// The id extra is reused by the detail request, the favorite parameters, the comment and
		// detail screens, and the cart row.
		Product_ID = getIntent().getStringExtra("id");

		// Makes the banner pager a square, width by width.
		asvp.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
	}

	/**
	 * Created during construction on the main thread, so each handleMessage call and its view
	 * updates run there.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		@SuppressLint({ "NewApi", "NewApi" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Conta.MSG_DETAIILLIST:
				// A null or empty response leaves the page as it was; otherwise bannerList is
				// replaced by the parsed image list.
				if (Result != null && !Result.equals("")) {
					bannerList.clear();
					if (Result != null) {
						wineDetailBean = JsonParser.getWineDetailResponse(Result);
						bannerList = wineDetailBean.getData().getProduct_images();
						isCollect = wineDetailBean.getData().getProduct_collect();
						// Stock becomes the quantity ceiling. For example, with stock 5, typing 8
						// is reset to 5 by afterTextChanged.
						MAX_MARK = wineDetailBean.getData().getProduct_stock();
						setModel();
						setViewPager();
					}
				}
				break;
			case Conta.MSG_COLLECTSUCC:
				netbean = JsonParser.getNetResponse(netResult);
				// Only code "1" counts as success; a null parse or any other code leaves isCollect
				// and the icon unchanged.
				if (netbean != null && netbean.getCode().equals("1")) {
					isCollect = 2;
					Toast.makeText(getBaseContext(), "收藏成功!",
							Toast.LENGTH_SHORT).show();
					collect_button
							.setBackgroundResource(R.drawable.xq_like_fill);
				}
				break;
			case Conta.MSG_COLLECCANCLE:
				netbean = JsonParser.getNetResponse(netResult);
				if (netbean != null && netbean.getCode().equals("1")) {
					isCollect = 1;
					Toast.makeText(getBaseContext(), "取消收藏成功!",
							Toast.LENGTH_SHORT).show();
					collect_button.setBackgroundResource(R.drawable.xq_like);
				}
				break;
			}
		}
	};

	private void getDetailThread() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sPreferences = getSharedPreferences(
						"userconfig", MODE_PRIVATE);
				// A missing token is sent as the text "null" here, while the favorite click falls
				// back to an empty string.
				user_ID = sPreferences.getString("userToken", "null");
				Result = HttpUtil
						.getHttpResult("https://www.winemall.example/Home/WineMarket/getMarketInfoAPI?productID="
								+ Product_ID + "&usertoken=" + user_ID);
				msg.what = Conta.MSG_DETAIILLIST;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * IsCollect 1 posts to the add endpoint and 2 to the cancel endpoint, both with the current
	 * netlist. Any other value sends the message without setting what.
	 */
	private void setCollecThread(final int IsCollect) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				switch (IsCollect) {
				case 1:
					netResult = HttpUtil
							.getResult(
									netlist,
									"https://www.winemall.example/Home/WineCollect/addCollect");
					msg.what = Conta.MSG_COLLECTSUCC;
					break;
				case 2:
					netResult = HttpUtil
							.getResult(netlist,"https://www.winemall.example/Home/WineCollect/cancel");
					msg.what = Conta.MSG_COLLECCANCLE;
					break;
				}
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Reads wineDetailBean, so it must run after the handler has parsed the response. The favorite
	 * icon is chosen from isCollect.
	 */
	private void setModel() {
		prodect_prodectdata.setText("生产日期" + wineDetailBean.getData().getProduct_productDate());
		prodect_expiry.setText("保质期"+wineDetailBean.getData().getProduct_expiry()+"个月");
		prodect_format.setText(wineDetailBean.getData().getProduct_format());
		prodect_stock.setText("库存" + wineDetailBean.getData().getProduct_stock());
		prodect_price.setText(wineDetailBean.getData().getProduct_price());
		prodect_name.setText(wineDetailBean.getData().getProduct_title());
		tvMessage.setText(wineDetailBean.getData().getContent());
		imageloader.displayImage(wineDetailBean.getData().getEnecysImg(),ivPic, options);

		if (isCollect == 2) {
			collect_button.setBackgroundResource(R.drawable.xq_like_fill);
		} else {
			collect_button.setBackgroundResource(R.drawable.xq_like);
		}
	}

	private void setViewPager() {
		
		// One FIT_XY ImageView per banner URL; an empty list yields an empty adapter. The pager
		// then auto-scrolls every 4000 ms and the indicator is bound to it.
		List<ImageView> list = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageloader.displayImage(bannerList.get(i),imageView,options);
			list.add(imageView);
		}
		MyPagerAdapter adapter = new MyPagerAdapter(list);
		asvp.setAdapter(adapter);
		asvp.startAutoScroll(4000);
		circleIndicator.setViewPager(asvp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_left:
			finish();
			break;
		case R.id.collect_button:
			// 收藏
			if (NetWorkUtil.isNetAvailable(context)) {
				SharedPreferences sPreferences = getSharedPreferences(
						"userconfig", MODE_PRIVATE);
				user_ID = sPreferences.getString("userToken", "");
				netlist = new ArrayList<NetInfo>();
				NetInfo netInfo = new NetInfo();
				netInfo.setKey("usertoken");
				netInfo.setValue(user_ID);
				netlist.add(netInfo);
				NetInfo netInfo1 = new NetInfo();
				netInfo1.setKey("productid");
				netInfo1.setValue(Product_ID);
				netlist.add(netInfo1);
				setCollecThread(isCollect);
			}

			break;
		case R.id.share_button:
			if (wineDetailBean != null) {
				showShare();
			}
			break;
		case R.id.bt_minus_number:
			// Decrementing stops at 1. setText triggers the text watcher, which reparses the field
			// into number.
			if (number > 1) {
				number--;
			} 
			prodect_number.setText(number + "");
			break;
		case R.id.bt_add_number:
			// No bound is applied here. The setText call fires afterTextChanged, which clamps the
			// value: with MAX_MARK 3 and number 3, the field becomes 4 and is reset to 3.
			number++;
			prodect_number.setText(number + "");

			break;
		case R.id.pro_comment:
			Intent intentCommet = new Intent(context, ProCommentActivity.class);
			intentCommet.putExtra("id", Product_ID);
			startActivity(intentCommet);
			break;
		case R.id.pro_detail:
			Intent intent = new Intent(context, ProDetailActivity.class);
			intent.putExtra("id", Product_ID);
			startActivity(intent);
			break;
		case R.id.llBaike:
			if (wineDetailBean != null) {
				Intent webIntent=new Intent(context, WebActivity.class);
				webIntent.putExtra("url", wineDetailBean.getData().getWeburl());
				webIntent.putExtra("title", "百科");
				startActivity(webIntent);
			}
			break;
		case R.id.shopping_box:
			Intent intent2 = new Intent(context, MainActivity.class);
			intent2.putExtra("from", "winedetail");
			startActivity(intent2);
			// The detail page is closed after MainActivity is launched with the "from" extra set
			// to "winedetail".
			finish();
			break;
		case R.id.bt_intoShop:
			if (wineDetailBean != null) {
				// Without banners, image keeps its previous value, which is null on first use.
				if (bannerList.size() != 0) {
					image = bannerList.get(0);
				}

				shopcarts = new ArrayList<Shopcart>();

				// An empty quantity field falls back to number; otherwise the field text is parsed
				// as the quantity.
				Shopcart shopcart = new Shopcart(Product_ID,
						wineDetailBean.getData().getProduct_title(),
						wineDetailBean.getData().getProduct_price(),
						wineDetailBean.getData().getProduct_stock(),
						prodect_number.length() == 0 ? number : Integer.parseInt(prodect_number.getText().toString()),
						image);
				mgr.deleteIfStored(shopcart);
				shopcarts.add(shopcart);
				mgr.add(shopcarts);
				
				// The badge is recounted from the database after the write, so it reflects the
				// stored rows rather than a local counter.
				Cursor c = mgr.queryTheCursor();
				shop_number.setText(c.getCount() + "");
				c.close();
				
				// Posts a "shopnumber" event so EventBus subscribers elsewhere can refresh their
				// cart count.
				EventBus.getDefault().post(new EvenBusBean("shopnumber"));
				Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database manager that init() opened.
		mgr.closeDB();
	}

	/**
	 * Parses the field into number. Unparsable text leaves number unchanged and markVal at 0, so
	 * no reset happens. A reset writes MAX_MARK back into the field, which re-enters this method
	 * with a value that is not above MAX_MARK, so it stops there.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null){
			if (!s.equals("")){
				if(MAX_MARK != -1){
					int markVal = 0;
					try{
						markVal = Integer.parseInt(s.toString());
						number = markVal;
					}catch(NumberFormatException e){
					}
					if(markVal > MAX_MARK){
						Toast.makeText(getBaseContext(), "数量不能超过库存", Toast.LENGTH_SHORT).show();
						//如果超过最大值 则重置购买数量
						prodect_number.setText(String.valueOf(MAX_MARK));
						number = MAX_MARK;
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs only when the change starts at index 2 or later, for example when typing a third
		// digit turns "12" into "123". The value is then clamped to MAX_MARK, or raised to 1 if
		// below 1.
		if(start > 1){
			if(MAX_MARK != -1){
				int num = Integer.parseInt(s.toString());
				if(num > MAX_MARK){
					prodect_number.setText(String.valueOf(MAX_MARK));
				}else if(num < 1){
					prodect_number.setText(String.valueOf(1));
				}
			}
		}
	}
	
	@SuppressLint("SdCardPath")
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://www.winemall.example/");
		// 分享文本
		oks.setText("酒水饮料一瓶起，走到哪，我就送到哪！");
		// The app icon is written to a fixed external-storage path so the share dialog can attach
		// it by path; an IOException is only printed and sharing continues.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		try {
			DataFactory.saveBitmapToFile(bitmap, "/sdcard/icon.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		oks.setImagePath("/sdcard/icon.png");// 确保SDcard下面存在此张图片
		oks.setUrl("http://www.winemall.example/");
		// 分享评论
		oks.setComment("酒水饮料一瓶起，走到哪，我就送到哪！");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.winemall.example/");
		// 启动分享GUI
		oks.show(this);

	}

	/**
	 * Both lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
