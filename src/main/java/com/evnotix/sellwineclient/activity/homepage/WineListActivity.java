/*
 * Shows a wine category screen made of a list fragment whose header holds up to four category
 * tabs, three sort radio buttons and an auto-scrolling banner. On create, a background thread
 * fetches the category list and hands it to the main-thread handler, which parses it and labels
 * the tabs; init starts an async task that loads the banner. Tapping a tab opens a popup grid of
 * that category's entries, built with the same handler, and a message carrying arg1 23 relabels
 * and highlights the tab. Changing the sort rebuilds the fragment and header through init, then
 * relabels the tabs from the cached categories.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.IBase;
import com.evnotix.sellwineclient.adapter.MyPagerAdapter;
import com.evnotix.sellwineclient.adapter.TypeGridView;
import com.evnotix.sellwineclient.beans.LunBoImgVo;
import com.evnotix.sellwineclient.beans.WineListBean;
import com.evnotix.sellwineclient.beans.WineMsgBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.dao.imp.RemoteImpl;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.fragment.WineListFragment;
import com.evnotix.sellwineclient.task.MyAsyncTask;
import com.evnotix.sellwineclient.task.TaskConfig;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import github.angeldevil.AutoScrollViewPager;
import github.indicatorlib.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/*
 * 酒品
 */
public class WineListActivity extends FragmentActivity implements IBase,View.OnClickListener{
	private List<WineListBean> wineListBeans =new ArrayList<WineListBean>();
	private int width;
	/**
	 * Number of the tab last tapped, from 1 to 4; setButtonText uses it to pick which button shows
	 * the chosen entry's name.
	 */
	private int ClassTag = 1;
	private WineListFragment wineListFragment;
	private ImageButton winelist_title_back;
	private CircleIndicator circleIndicator;
	private WineMsgBean wineMsgBean;
	/**
	 * Raw category response, written by the worker thread in getClasslistThread and read only by
	 * the handler on the main thread after MSG_CLASSLIST arrives.
	 */
	private String ListResult;
	private String banner_id;
	/**
	 * Banner views in pager order; each view carries its image URL as its tag so
	 * resetViewPageImage can reload it.
	 */
	List<ImageView>  imageList;
	private AutoScrollViewPager asvp;
	private LunBoImgVo lunBoImgVo;
	/**
	 * Rebuilt by setModel in the order btn1 to btn4, so index i holds the button for category i.
	 */
	private List<Button> btn_list = new ArrayList<Button>();
	private Context context = this;
	private Button btn1, btn2, btn3, btn4;
	private View bt1_bg, bt2_bg, bt3_bg, bt4_bg;
	private RadioButton rbAll, rbUp, rbDown;
	private LinearLayout layout_insert,search_forlist;
	private PopupWindow popupWindow;
	private List<String> detail_id=new ArrayList<String>();
	private FragmentTransaction beginTransaction;
	private ImageLoader imageloader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winelist);
		banner_id=getIntent().getStringExtra("banner_id");
		// Banner and fragment images are cached in memory and on disc, and the same placeholder is
		// shown while loading, for an empty URI and on failure; init passes these options to the
		// fragment.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnLoading(R.drawable.sy_list_picfour)
		.showImageForEmptyUri(R.drawable.sy_list_picfour)
		.showImageOnFail(R.drawable.sy_list_picfour)
		.build();
		width = getWindowManager().getDefaultDisplay().getWidth();
		//全部
		Conta.UPDOWN_TYPE = 1;
		// init binds the header buttons before the category thread starts, so they exist by the
		// time the handler's setModel labels them.
		init();
		addListener();

		getClasslistThread();
	}
	/**
	 * 获取栏目分类
	 */
	private void getClasslistThread() {
		// The network call runs off the UI thread; ListResult is handed over through the field and
		// read only after the handler gets MSG_CLASSLIST on the main thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				ListResult = HttpUtil.getHttpResult("http://www.shop.example/Home/WineMarketType/ListAPI?type="+Conta.CLASS_TYPE);
				msg.what = Conta.MSG_CLASSLIST;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Conta.MSG_CLASSLIST:
				// An empty or null response skips parsing and leaves wineMsgBean null, and onClick
				// ignores taps until categories exist.
				if (!TextUtils.isEmpty(ListResult)) {
					wineMsgBean = JsonParser.getClassResponse(ListResult);
					setModel();
				} 
				break;
			// Message code 2 rebuilds the fragment and header, then relabels the tabs from the
			// already parsed categories.
			case 2:
				RefreshFragment();
				break;
			}
			// arg1 is checked apart from what, so one message can take both paths. popupWindow is
			// the one opened by the last showClassPopupWindow call.
			switch (msg.arg1) {
			case 23:
				setButtonText(msg);
				popupWindow.dismiss();
				break;
			}
		};
	};
	private void setButtonText(Message msg) {
		// All labels return to their category names first, so a name picked earlier on another tab
		// does not stay there.
		for (int i = 0; i < wineMsgBean.getData().size(); i++) {
			btn_list.get(i).setText(wineMsgBean.getData().get(i).getName());
		}
		// Example: ClassTag 2 and msg.obj "X" make btn2 read "X" in orange with the selected
		// background, while btn1, btn3 and btn4 get the plain background and text colour.
		switch (ClassTag) {
		case 1:
			btn1.setText(msg.obj.toString());
			btn1.setTextColor(getResources().getColor(R.color.orange));
			btn1.setBackgroundResource(R.drawable.pj_labei_del_bg);
			btn2.setBackgroundResource(R.drawable.pj_labei_bg);
			btn3.setBackgroundResource(R.drawable.pj_labei_bg);
			btn4.setBackgroundResource(R.drawable.pj_labei_bg);
			bt1_bg.setBackgroundResource(R.color.white);
			bt2_bg.setBackgroundResource(R.color.class_bg);
			bt3_bg.setBackgroundResource(R.color.class_bg);
			bt4_bg.setBackgroundResource(R.color.class_bg);
			btn2.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn3.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn4.setTextColor(getResources().getColor(R.color.type_textcolor));
			break;
		case 2:
			btn2.setText(msg.obj.toString());
			btn2.setTextColor(getResources().getColor(R.color.orange));
			btn2.setBackgroundResource(R.drawable.pj_labei_del_bg);
			btn1.setBackgroundResource(R.drawable.pj_labei_bg);
			btn3.setBackgroundResource(R.drawable.pj_labei_bg);
			btn4.setBackgroundResource(R.drawable.pj_labei_bg);
			bt2_bg.setBackgroundResource(R.color.white);
			bt1_bg.setBackgroundResource(R.color.class_bg);
			bt3_bg.setBackgroundResource(R.color.class_bg);
			bt4_bg.setBackgroundResource(R.color.class_bg);
			btn1.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn3.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn4.setTextColor(getResources().getColor(R.color.type_textcolor));
			break;
		case 3:
			btn3.setText(msg.obj.toString());
			btn3.setTextColor(getResources().getColor(R.color.orange));
			btn3.setBackgroundResource(R.drawable.pj_labei_del_bg);
			btn1.setBackgroundResource(R.drawable.pj_labei_bg);
			btn2.setBackgroundResource(R.drawable.pj_labei_bg);
			btn4.setBackgroundResource(R.drawable.pj_labei_bg);
			bt3_bg.setBackgroundResource(R.color.white);
			bt1_bg.setBackgroundResource(R.color.class_bg);
			bt2_bg.setBackgroundResource(R.color.class_bg);
			bt4_bg.setBackgroundResource(R.color.class_bg);
			btn1.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn2.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn4.setTextColor(getResources().getColor(R.color.type_textcolor));
			break;
		case 4:
			btn4.setText(msg.obj.toString());
			btn4.setTextColor(getResources().getColor(R.color.orange));
			btn4.setBackgroundResource(R.drawable.pj_labei_del_bg);
			btn2.setBackgroundResource(R.drawable.pj_labei_bg);
			btn3.setBackgroundResource(R.drawable.pj_labei_bg);
			btn1.setBackgroundResource(R.drawable.pj_labei_bg);
			btn2.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn3.setTextColor(getResources().getColor(R.color.type_textcolor));
			btn1.setTextColor(getResources().getColor(R.color.type_textcolor));
			break;
		}
	}
	private void RefreshFragment() {
		// The order matters: init creates new header buttons, and setModel must then label them
		// and hide the unused ones.
		init();
		setModel();
	}
	private void setModel() {
		btn_list.clear();
		btn_list.add(btn1);
		btn_list.add(btn2);
		btn_list.add(btn3);
		btn_list.add(btn4);
		// Each category gets one button, in list order.
		for (int i = 0; i < wineMsgBean.getData().size(); i++) {
			btn_list.get(i).setText(wineMsgBean.getData().get(i).getName());
		}
		// Example: two categories label btn1 and btn2 and hide btn3 and btn4. With four categories
		// nothing is hidden.
		if (wineMsgBean.getData().size() == 3) {
			btn4.setVisibility(View.GONE);
		}else if (wineMsgBean.getData().size() == 2) {
			btn4.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
		}else if (wineMsgBean.getData().size() == 1) {
			btn4.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
		}
	}

	@Override
	public void init() {
		// Each call inflates a fresh header and fragment, so the buttons bound below replace those
		// of any earlier call.
		View topView = LayoutInflater.from(this).inflate(R.layout.listview_top_view,null);
		wineListFragment = new WineListFragment();
		wineListFragment.setTopView(topView);
		wineListFragment.setOptions(options);
		beginTransaction=getSupportFragmentManager().beginTransaction();
		beginTransaction.replace(R.id.flWineList, wineListFragment);
		// commitAllowingStateLoss lets the replace go through even if the activity's state has
		// already been saved.
		beginTransaction.commitAllowingStateLoss();
		layout_insert = (LinearLayout) topView.findViewById(R.id.layout_inserter);
		bt1_bg = topView.findViewById(R.id.bt1_bg);
		bt2_bg = topView.findViewById(R.id.bt2_bg);
		bt3_bg = topView.findViewById(R.id.bt3_bg);
		bt4_bg = topView.findViewById(R.id.bt4_bg);
		btn1 = (Button) topView.findViewById(R.id.btn_1);
		btn2 = (Button) topView.findViewById(R.id.btn_2);
		btn3 = (Button) topView.findViewById(R.id.btn_3);
		btn4 = (Button) topView.findViewById(R.id.btn_4);
		rbAll = (RadioButton) topView.findViewById(R.id.rbAll);
		rbUp = (RadioButton) topView.findViewById(R.id.rbUp);
		rbDown = (RadioButton) topView.findViewById(R.id.rbDown);
		// The sort choice is restored from the static Conta.UPDOWN_TYPE, where 2 checks rbUp and 3
		// checks rbDown. With 1 the radio buttons keep the state the layout gives them.
		switch (Conta.UPDOWN_TYPE) {
		case 2:
			rbAll.setChecked(false);
			rbUp.setChecked(true);
			break;
		case 3:
			rbAll.setChecked(false);
			rbDown.setChecked(true);
			break;
		}
		search_forlist=(LinearLayout) findViewById(R.id.search_forlist);
		search_forlist.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		rbAll.setOnClickListener(this);
		rbUp.setOnClickListener(this);
		rbDown.setOnClickListener(this);
		//获取轮播条
		new MyAsyncTask<LunBoImgVo>(this, ""){

			@Override
			public LunBoImgVo execInBackground(Void... params) throws Exception {

				return RemoteImpl.getInstance().getProductTypeBanners(Conta.CLASS_TYPE+"");
			}

			@Override
			public void after(LunBoImgVo result) {
				// The banner is built only when the result code is "1" and the data has at least
				// one entry, and the result is kept for the banner click listener.
				if (result.getCode().equals("1")) {

					lunBoImgVo=result;
					if(result.data.size()!=0){
						setViewPager(result);
					}

				}
			}

			@Override
			public void exception() {

			}

		}.setConfig(new TaskConfig().setShowDialog(false)).execute();



		detail_id=(List<String>) getIntent().getSerializableExtra("id");
		winelist_title_back=(ImageButton) findViewById(R.id.winelist_title_back);
		circleIndicator=(CircleIndicator)topView.findViewById(R.id.winelist_Ind);

		asvp=(AutoScrollViewPager)topView.findViewById(R.id.winelist_viewpager);
		winelist_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}

	/**
	 * Shows up to three entries; entries 1 and 2 are skipped when the data is shorter.
	 */
	private void setViewPager(LunBoImgVo lunBoImgVo) {
		imageList=new ArrayList<ImageView>();
		ImageView imageView1 = new ImageView(context);
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		// The URL is stored as the tag so resetViewPageImage can display it again later.
		imageView1.setTag(lunBoImgVo.data.get(0).img);
		imageloader.displayImage(lunBoImgVo.data.get(0).img, imageView1, options);
		Log.e("WineListActivity","img: "+lunBoImgVo.data.get(0).img);
		// The listener's position equals the data index, so a tap opens that entry's url.
		imageView1.setOnClickListener(new MyOnClickListener(0));

		ImageView imageView2 = new ImageView(context);
		imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		// A second view is filled only when a second entry exists, and likewise the third below.
		// Views left unfilled are not added to imageList, so every view in the list has a tag.
		if (lunBoImgVo.data.size() > 1) {
			imageView2.setTag(lunBoImgVo.data.get(1).img);
			imageloader.displayImage(lunBoImgVo.data.get(1).img, imageView2, options);
			imageView2.setOnClickListener(new MyOnClickListener(1));
		}

		ImageView imageView3 = new ImageView(context);
		imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
		if (lunBoImgVo.data.size() > 2) {
			imageView3.setTag(lunBoImgVo.data.get(2).img);
			imageloader.displayImage(lunBoImgVo.data.get(2).img, imageView3, options);
			imageView3.setOnClickListener(new MyOnClickListener(2));
		}

		imageList.add(imageView1);
		if (lunBoImgVo.data.size() > 2) {
			imageList.add(imageView3);
		}
		if (lunBoImgVo.data.size() > 1) {
			imageList.add(imageView2);
		}
		MyPagerAdapter adapter = new MyPagerAdapter(imageList);
		asvp.setAdapter(adapter);
		//每隔4秒自动滑动ViewPager
		asvp.startAutoScroll(4000);
		// The indicator is attached after the adapter is set.
		circleIndicator.setViewPager(asvp);	

	}

	public void resetViewPageImage() {
		if (imageList!=null) {
			// Each banner image is shown again from the URL kept in its tag, using the same
			// display options.
			for (ImageView iv : imageList) {
				imageloader.displayImage((String)iv.getTag(), iv, options);
			}
		}
	}
	

	private final class MyOnClickListener implements View.OnClickListener{
		private int position;
		public MyOnClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Without a network a toast is shown. With one, the tapped entry's url is passed as
			// the "id" extra to WineDetailActivity.
			if(NetWorkUtil.isNetAvailable(context)){
			if (lunBoImgVo!=null) {
				Intent intent = new Intent(WineListActivity.this,WineDetailActivity.class);
				intent.putExtra("id", lunBoImgVo.data.get(position).url);
				startActivity(intent);
			}
			}else {
				Toast.makeText(context, R.string.no_connections, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	@Override
	public void addListener() {


	}

	@Override
	public void onClick(View v) {
		// Every click here is ignored without a network or before categories load, including
		// search and sort. Loaded but empty category data shows the no_connections toast.
		if (NetWorkUtil.isNetAvailable(context)) {
			if ((wineMsgBean!= null)) {
				if (wineMsgBean.getData().size()!=0) {
					Message msg;
					Intent intent;
					switch (v.getId()) {
					case R.id.btn_1:
						ClassTag = 1;
						// Tab n reads category n minus one. The popup opens first, setModel then
						// relabels all tabs, and the tapped tab's stripe turns white while the
						// others turn class_bg.
						wineListBeans = wineMsgBean.getData().get(0).getList();
						showClassPopupWindow(layout_insert, wineListBeans);
						 msg = new Message();
						msg.obj = wineMsgBean.getData().get(0).getName();
						setModel();
						bt2_bg.setBackgroundResource(R.color.class_bg);
						bt3_bg.setBackgroundResource(R.color.class_bg);
						bt1_bg.setBackgroundResource(R.color.white);
						bt4_bg.setBackgroundResource(R.color.class_bg);
						break;
					case R.id.btn_2:
						ClassTag = 2;
						wineListBeans = wineMsgBean.getData().get(1).getList();
						showClassPopupWindow(layout_insert, wineListBeans);
						 msg = new Message();
						msg.obj = wineMsgBean.getData().get(1).getName();
						setModel();
						bt2_bg.setBackgroundResource(R.color.white);
						bt3_bg.setBackgroundResource(R.color.class_bg);
						bt1_bg.setBackgroundResource(R.color.class_bg);
						bt4_bg.setBackgroundResource(R.color.class_bg);
						break;
					case R.id.btn_3:
						ClassTag = 3;
						wineListBeans = wineMsgBean.getData().get(2).getList();
						showClassPopupWindow(layout_insert, wineListBeans);
						 msg = new Message();
						msg.obj = wineMsgBean.getData().get(2).getName();
						setModel();
						bt2_bg.setBackgroundResource(R.color.class_bg);
						bt1_bg.setBackgroundResource(R.color.class_bg);
						bt3_bg.setBackgroundResource(R.color.white);
						bt4_bg.setBackgroundResource(R.color.class_bg);
						break;
					case R.id.btn_4:
						ClassTag = 4;
						wineListBeans = wineMsgBean.getData().get(3).getList();
						showClassPopupWindow(layout_insert, wineListBeans);
						 msg = new Message();
						msg.obj = wineMsgBean.getData().get(3).getName();
						setModel();
						bt1_bg.setBackgroundResource(R.color.class_bg);
						bt2_bg.setBackgroundResource(R.color.class_bg);
						bt3_bg.setBackgroundResource(R.color.class_bg);
						bt4_bg.setBackgroundResource(R.color.white);
						break;
					case R.id.search_forlist:
						intent = new Intent(context,SearchActivity.class);
						startActivity(intent);
						break;
					case R.id.rbAll:
						// Sort codes are 1 for all, 2 for rbUp and 3 for rbDown, and each is
						// followed by a full rebuild through RefreshFragment.
						Conta.UPDOWN_TYPE = 1;
						RefreshFragment();
						break;
					case R.id.rbUp:
						Conta.UPDOWN_TYPE = 2;
						RefreshFragment();
						break;
					case R.id.rbDown:
						Conta.UPDOWN_TYPE = 3;
						RefreshFragment();
						break;
					}
				}else {
					Toast.makeText(context, R.string.no_connections, Toast.LENGTH_SHORT)
					.show();
				}
			}
		}

	
	}

	/**
	 * 分类下拉列表
	 * @param view
	 * @param list
	 */
	private void showClassPopupWindow(View view,
			List<WineListBean> list) {
		// The activity's handler goes to TypeGridView, which ties the grid to the handler's arg1
		// 23 path.
		TypeGridView listView = new TypeGridView(this, list, handler);
		// A full-size focusable popup that closes on an outside touch.
		popupWindow = new PopupWindow(listView.getPopView(),
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Closing the popup in any way returns all four tab stripes to class_bg.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				bt1_bg.setBackgroundResource(R.color.class_bg);
				bt2_bg.setBackgroundResource(R.color.class_bg);
				bt3_bg.setBackgroundResource(R.color.class_bg);
				bt4_bg.setBackgroundResource(R.color.class_bg);
			}
		});
		// A tap on the grid's view closes the popup.
		listView.getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lay_semi_transparent));
		// The popup drops below the given anchor, which onClick sets to layout_insert in the
		// header.
		popupWindow.showAsDropDown(view);
	}
}
