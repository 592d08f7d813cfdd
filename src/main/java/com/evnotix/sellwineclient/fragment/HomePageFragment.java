/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-scrolling banner
 * pager, its dot indicator and a classification strip, with scan and search entries in the title
 * bar. onCreateView wires the views, configures the application's shared LocationClient for a
 * single fix, and starts a background fetch. The worker thread stores the raw response in
 * ListResult and posts MSG_MAINLIST to handler. On the main thread, handler clears every derived
 * list and calls setModel to parse and rebind. Pull-to-refresh repeats the same fetch, and banner
 * or row taps open a web page or a product detail screen only while the network is available.
 */
package com.evnotix.sellwineclient.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.IBase;
import com.evnotix.sellwineclient.activity.MipcaActivityCapture;
import com.evnotix.sellwineclient.activity.ScanDetailActivity;
import com.evnotix.sellwineclient.activity.homepage.SearchActivity;
import com.evnotix.sellwineclient.activity.homepage.WebActivity;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.adapter.HomePageListAdapter;
import com.evnotix.sellwineclient.adapter.MyPagerAdapter;
import com.evnotix.sellwineclient.beans.ListDetailBean;
import com.evnotix.sellwineclient.beans.MainListBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;
import com.evnotix.sellwineclient.widget.HomePageClassifyLayout;
import com.evnotix.sellwineclient.widget.listview.PullToRefreshListView;

import github.angeldevil.AutoScrollViewPager;
import github.indicatorlib.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements IBase , PullToRefreshListView.PullToRefreshListener{
	// 首页下方的listview
	private PullToRefreshListView listview;
	// 首页图片轮换区域
	private AutoScrollViewPager asvp;
	// 首页楚图片轮换区域下的点
	private CircleIndicator circleIndicator;
	// 导航栏 搜索
	private LinearLayout search;
	// 导航栏定位
	private TextView LocationResult;
	/**
	 * Root view from onCreateView; title-bar widgets and the list are looked up here, while header
	 * widgets come from the separately inflated top layout in init.
	 */
	private View inflate;
	// 定位相关
	private LocationClient mLocationClient;
	// 图片轮换下方四个button
	private HomePageClassifyLayout main_class;
	// 接收解析的排行榜信息
	private String ListResult = "";
	// listview
	private HomePageListAdapter homePageListAdapter;
	// 定义图片的参数设置
	private DisplayImageOptions options;
	// 导航栏的布局
	private RelativeLayout title_layout;
	// 屏幕宽度
	private int width;
	// 图片异步加载
	private ImageLoader imageloader = ImageLoader.getInstance();
	// banner刊list
	private List<ListDetailBean> bannerList = new ArrayList<ListDetailBean>();
	// 四个button下面的list
	private List<ListDetailBean> mainlist = new ArrayList<ListDetailBean>();
	// 接收列表图片list
	private List<String> HomePagelist = new ArrayList<String>();
	private List<String> listviewlist = new ArrayList<String>();
	private List<String> HomePage1list = new ArrayList<String>();
	/**
	 * main_images and main_id are filled in the same loop from mainList, so index i in both refers
	 * to the same product; banner_images and banner_id pair up by index with bannerList in the
	 * same way.
	 */
	private List<String> main_images = new ArrayList<String>();
	private List<String> banner_images = new ArrayList<String>();
	private List<String> banner_id = new ArrayList<String>();
	private List<String> main_id = new ArrayList<String>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_homepage, null);
		// 图片加载参数
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.sy_list_picfour)
				.showImageOnFail(R.drawable.sy_list_picfour)
				.showImageOnLoading(R.drawable.sy_list_picfour).build();
		// 得到屏幕的宽度
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		LocationResult = (TextView) inflate.findViewById(R.id.tv_left_toper);
		LocationResult.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The application owns the LocationClient and is handed the title-bar TextView; this
		// fragment itself never writes the location into LocationResult.
		mLocationClient = ((SinoApplication) getActivity().getApplication()).mLocationClient;
		((SinoApplication) getActivity().getApplication()).mLocationResult = LocationResult;
		// Order matters: init creates listview, main_class and the adapter that addListener and
		// setModel rely on, and initLocation must set the options before start and
		// requestLocation.
		init();

		addListener();
		initLocation();
		getProListThread();
		// With a scan span of 0 set in initLocation, start followed by requestLocation asks for
		// one fix only.
		mLocationClient.start();
		// 发送一个请求位置信息的命令
		mLocationClient.requestLocation();

		return inflate;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Layout params of the classify strip are re-applied each time the fragment starts, in
		// addition to the call at the end of init.
		main_class.changeLayoutParam();
	}

	// 请求网络数据
	private void getProListThread() {
		// The request runs off the main thread; ListResult is written here and read by setModel on
		// the main thread after the message arrives. If getHttpResult throws, no message is sent,
		// so stopRefresh is not reached for that attempt.
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					ListResult = HttpUtil.getHttpResult("http://shop.example/Home/WineMarket/mainPageAPI?type="
							+ Conta.LOGIN_TYPE);
					msg.what = Conta.MSG_MAINLIST;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 定位
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
		option.setScanSpan(0);// 间隔为0，只定位一次
		option.setIsNeedAddress(false);// 不需要地址信息
		option.setOpenGps(false);// 不打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setLocationNotify(false);// 设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}

	// 扫描结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 1 is the request code the scan button passes; on RESULT_OK the scanner's extras are
		// forwarded unchanged to ScanDetailActivity, and a cancelled scan does nothing.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				Intent intent = new Intent(getActivity(), ScanDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	// 更新UI
	public void setModel() {
		// 解析网络数据
		MainListBean mainListBean = JsonParser.getListResponse(ListResult);
		// 获取图片轮换的list
		this.bannerList = mainListBean.getData().getBannerList();
		// bannerList and mainlist are replaced by the parsed lists, but the image and id lists are
		// appended to, so handler must clear them first or each refresh would double every entry.
		mainlist = mainListBean.getData().getMainList();
		for (int i = 0; i < bannerList.size(); i++) {
			banner_images.add(bannerList.get(i).getImage());
			banner_id.add(bannerList.get(i).getId());
		}
		for (int i = 0; i < mainlist.size(); i++) {
			main_images.add(mainlist.get(i).getProduct_image());
			main_id.add(mainlist.get(i).getProduct_ID());

		}
		// HomePagelist is the adapter's backing list, so it is filled in place rather than
		// reassigned; with 5 products the adapter gets those 5 image URLs in the same order as
		// main_id.
		for (int i = 0; i < mainlist.size(); i++) {
			HomePagelist.add(main_images.get(i));
		}
		// 刷新适配器
		homePageListAdapter.notifyDataSetChanged();
		// 为图片轮换设置数据
		setViewPager();
		// 为四个button设置数据
		main_class.setModel(banner_id, banner_images);
	}

	/**
	 * Builds the header view and attaches it to the list before the adapter is set, then hooks up
	 * the scan and search buttons.
	 */
	@Override
	public void init() {

		// 首页的头部布局
		@SuppressLint("InflateParams")
		View top = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_page_top_view, null);
		
		search = (LinearLayout) inflate.findViewById(R.id.search);
		// 首页图片轮换
		asvp = (AutoScrollViewPager) top.findViewById(R.id.asvp);
		// 首页图片轮换下的点
		circleIndicator = (CircleIndicator) top.findViewById(R.id.ci);
		// 导航栏布局
		title_layout = (RelativeLayout) inflate.findViewById(R.id.title_layout);
		// 首页图片下方的四个按钮
		main_class = (HomePageClassifyLayout) top
				.findViewById(R.id.main_class);
		// 首页下方的listview
		listview = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		// 将头布局添加到listview
		listview.addHeaderView(top);
		// Only pull-down refresh is enabled; load-more is off, which is why onLoadMore is empty.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setPullToRefreshListViewListener(this);
		// listview的适配器
		homePageListAdapter = new HomePageListAdapter(getActivity(),
				HomePagelist, options);
		// 为listview设置适配器
		listview.setAdapter(homePageListAdapter);
		// 禁止listview获取焦点
		listview.setFocusable(false);
		ImageButton button1=(ImageButton) inflate.findViewById(R.id.button1);
		//扫一扫
				button1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.setClass(getActivity(), MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Started through the fragment, not the activity, so the result returns to
						// this fragment's onActivityResult with request code 1.
						HomePageFragment.this.startActivityForResult(intent, 1);
					}
				});
				
		// 搜索的点击事件
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				HomePageFragment.this.startActivity(intent);
			}
		});

		main_class.changeLayoutParam();

	}

	// 设置图片轮换数据
	private void setViewPager() {
		// One ImageView per banner URL in bannerList order; each listener keeps its index, so
		// tapping page 2 reads bannerList.get(2) at click time.
		List<ImageView> list = new ArrayList<ImageView>();
		for (int i = 0; i < banner_images.size(); i++) {
			ImageView imageview = new ImageView(getActivity());
			// 设置图片拉伸
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			// 设置图片异步加载
			imageloader.displayImage(banner_images.get(i), imageview,
					options);
			// 设置图片点击事件
			imageview.setOnClickListener(new MyOnClickListener(i));
			list.add(imageview);
		}

		MyPagerAdapter mAdapter = new MyPagerAdapter(list);
		asvp.setAdapter(mAdapter);
		// Pages advance on their own with 3000 ms between them once the adapter is set.
		asvp.startAutoScroll(3000);
		// 将圆点控件绑定ViewPager
		circleIndicator.setViewPager(asvp);

	}

	@Override
	public void addListener() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while no network is available.
				if (NetWorkUtil.isNetAvailable(getActivity())) {
					// 下方list的点击事件，跳转到详情页面
					Intent intent = new Intent(getActivity(),
							WineDetailActivity.class);
					intent.putExtra("id", main_id.get(position));
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Holds a fixed banner index and reads bannerList only when clicked, so after a refresh it
	 * indexes the newly parsed list.
	 */
	private final class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 轮换图片点击事件
			if (NetWorkUtil.isNetAvailable(getActivity())) {
				// Type 1 opens the banner's url in WebActivity with an empty title; any other type
				// treats the banner id as a product id for WineDetailActivity.
				if (bannerList.get(position).getType() == 1) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", bannerList.get(position).getUrl());
					intent.putExtra("title", "");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							WineDetailActivity.class);
					intent.putExtra("id", bannerList.get(position).getId());
					startActivity(intent);
				}
			}
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Conta.MSG_MAINLIST:
				// stopRefresh comes before the null check so the pull indicator closes even when
				// the request returned null; a null result leaves the previous data on screen.
				listview.stopRefresh();
				if(ListResult!= null){
					// Every derived list is emptied before setModel appends the new data.
					HomePagelist.clear();
					listviewlist.clear();
					HomePage1list.clear();
					main_images.clear();
					banner_images.clear();
					banner_id.clear();
					main_id.clear();
					mainlist.clear();
					setModel();
				}				
				break;
				
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Re-runs the same request; the result arrives through handler with what = MSG_MAINLIST.
		getProListThread();
	}

	/**
	 * Never triggered, since load-more is disabled in init.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
