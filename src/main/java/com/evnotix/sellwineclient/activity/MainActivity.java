/*
 * Hosts the app's five-tab shell and its chat setup: a FragmentTabHost holds the home, message,
 * me, shopping-cart and encyclopedia fragments, and radio buttons switch between them while
 * swapping their top icons and showing or hiding the title bar. onCreate runs init, which wires
 * the views, the tabs, the cart badge, EventBus and the Rong IM click listener. It then fetches a
 * city list into the "userconfig" preferences and loads the customer-service account on a
 * background thread. The handler then finishes chat setup on the main thread: it fills the
 * TalkBean list that getUserInfo searches and registers this activity as the Rong user info
 * provider. EventBus messages "shopnumber" and "numberchange" recount the cart rows for the badge.
 */
package com.evnotix.sellwineclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.DemoContext;
import com.evnotix.sellwineclient.activity.homepage.SOSOLocationActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.TagerBean;
import com.evnotix.sellwineclient.beans.TalkBean;
import com.evnotix.sellwineclient.config.Constants;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.db.DBManager;
import com.evnotix.sellwineclient.fragment.EncyclopediaFragment;
import com.evnotix.sellwineclient.fragment.HomePageFragment;
import com.evnotix.sellwineclient.fragment.MeFragment;
import com.evnotix.sellwineclient.fragment.MessageFragment;
import com.evnotix.sellwineclient.fragment.ShoppingCartFragment;
import com.evnotix.sellwineclient.util.HttpUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends AbstractActivity implements IBase, View.OnClickListener, RongIM.UserInfoProvider {

	/**
	 * Tabs are addressed by the Constants tags; their fragments are placed in R.id.realtabcontent.
	 */
	private FragmentTabHost mTabHost;

	private RadioButton rbHomePage;
	private RadioButton rbShopingCart;
	private RadioButton rbEncyclopedia;
	private RadioButton rbMessage;
	private RadioButton rbMe;

	private TextView shop_number;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	/**
	 * Chat participants searched by getUserInfo; it is empty until setModel runs after the
	 * customer-service lookup succeeds, so earlier lookups return null.
	 */
	private List<TalkBean> list = new ArrayList<TalkBean>();

	/**
	 * Written by the background thread in getTagerId and read on the main thread only after the
	 * handler message is sent.
	 */
	private String TagerResult;

	private TagerBean tagerBean;

	private DBManager mgr;




	@Override
	public void onCreate(Bundle icicle) {

		isTemplate = false;

		super.onCreate(icicle);

		templateButtonLeft.setVisibility(View.GONE);

		// The layout must be set before init, because init finds every view by id and findViewById
		// returns null without it.
		setContentView(R.layout.main);
		
		init();
		
		DemoContext.init(this);

		goneTitleBar();

		/**
		 * 拉取省市区数据
		 */
		initDatas();

		getTagerId();
	}

	@Override
	public void init() {
		// Used only to count stored cart rows for the badge, here and in onEventMainThread.
		mgr = new DBManager(this);
		// Registration is paired with the unregister in onDestroy; events arrive in
		// onEventMainThread.
		EventBus.getDefault().register(this);
		rbHomePage = (RadioButton) findViewById(R.id.rbHomePage);
		rbShopingCart = (RadioButton) findViewById(R.id.rbShopingCart);
		rbEncyclopedia = (RadioButton) findViewById(R.id.rbEncyclopedia);
		rbMessage = (RadioButton) findViewById(R.id.rbMessage);
		rbMe = (RadioButton) findViewById(R.id.rbMe);
		shop_number = (TextView) findViewById(R.id.shop_number);
		// The badge shows the number of rows the cursor returns, for example 3 rows gives "3";
		// with 0 rows it stays hidden, and the cursor is closed once counted.
		Cursor c = mgr.queryTheCursor();
		shop_number.setText(String.valueOf(c.getCount()));
		if (c.getCount() == 0) {
			shop_number.setVisibility(View.GONE);
		} 
		c.close();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, which needs the fragment manager and the content
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Indicators are empty because the radio buttons act as the visible tab bar; each button
		// selects its tab by tag in onClick.
		mTabHost.addTab(mTabHost.newTabSpec(Constants.TAG_HOMEPAGE).setIndicator(""), HomePageFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Constants.TAG_MESSAGE).setIndicator(""), MessageFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Constants.TAG_ME).setIndicator(""), MeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Constants.TAG_SHOPINGCART).setIndicator(""), ShoppingCartFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Constants.TAG_ENCYCLOPEDIA).setIndicator(""), EncyclopediaFragment.class, null);
		
		rbHomePage.setOnClickListener(this);
		rbShopingCart.setOnClickListener(this);
		rbEncyclopedia.setOnClickListener(this);
		rbMessage.setOnClickListener(this);
		rbMe.setOnClickListener(this);
		// The right title text doubles as the customer-service chat button, handled under
		// R.id.title_tv_right in onClick.
		templateTextViewRight.setOnClickListener(this);
		RongIM.getInstance();
		// Every callback returns false, so the SDK keeps its default handling; only a message
		// click adds behavior of its own.
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

			/**
			 * 当点击用户头像后执行。
			 *
			 * @param context
			 *            上下文。
			 * @param conversationType
			 *            会话类型。
			 * @param user
			 *            被点击的用户的信息。
			 * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，由 Rong IM SDK 处理逻辑。
			 */
			@Override
			public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
					UserInfo user) {
				return false;
			}

			/**
			 * 当长按用户头像后执行。
			 *
			 * @param context
			 *            上下文。
			 * @param conversationType
			 *            会话类型。
			 * @param user
			 *            被点击的用户的信息。
			 * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，由 Rong IM SDK 处理逻辑。
			 */
			@Override
			public boolean onUserPortraitLongClick(Context context,
					Conversation.ConversationType conversationType, UserInfo user) {
				return false;
			}

			/**
			 * 当点击消息时执行。
			 *
			 * @param context
			 *            上下文。
			 * @param view
			 *            触发点击的 View。
			 * @param message
			 *            被点击的消息的实体信息。
			 *
			 * @return 如果用户自己处理了点击后的逻辑 ，则返回 true， 否则返回 false, 由 Rong IM SDK 处理逻辑。
			 */
			@Override
			public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
				// A location message also opens SOSOLocationActivity with the message content as
				// the "location" extra; returning false still lets the SDK process the click.
				if(message.getContent() instanceof LocationMessage){
					Intent intent = new Intent(context, SOSOLocationActivity.class);
					intent.putExtra("location", message.getContent());
					MainActivity.this.startActivity(intent);

				}
				return false;
			}

			/**
			 * 当点击消息中的链接时执行。
			 *
			 * @param context
			 *            上下文。
			 * @param link
			 *            被点击的链接。
			 *
			 * @return 如果用户自己处理了点击后的逻辑 ，则返回 true， 否则返回 false, 由 Rong IM SDK 处理逻辑。
			 */
			@Override
			public boolean onMessageLinkClick(Context context, String link) {
				return false;
			}

			/**
			 * 当长按消息时执行。
			 *
			 * @param context
			 *            上下文。
			 * @param view
			 *            触发点击的 View。
			 * @param message
			 *            被点击的消息的实体信息。
			 *
			 * @return 如果用户自己处理了长按后的逻辑，则返回 true，否则返回 false, false 走默认弹出框逻辑。
			 */
			@Override
			public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
				return false;
			}
		});

	}


@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// setIntent makes the getIntent calls below read the new intent rather than the one that first
	// started the activity.
	setIntent(intent);
	// Only "from" equal to "winedetail" switches to the cart tab, with the icons and title bar
	// that the cart button sets.
	if(getIntent().getStringExtra("from") != null &&getIntent().getStringExtra("from").equals("winedetail")){
		mTabHost.setCurrentTabByTag(Constants.TAG_SHOPINGCART);
		titleView.setText(R.string.strShoppingCart);
		visibleTitleBar();
		setDrawableTop(rbHomePage, R.drawable.home);
		setDrawableTop(rbMessage, R.drawable.news);
		setDrawableTop(rbMe, R.drawable.my);
		setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias);
		templateTextViewRight.setVisibility(View.GONE);
		setDrawableTop(rbShopingCart, R.drawable.shooping_fill);
	}
}

@SuppressLint("NewApi")
@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	private void setDrawableTop(RadioButton radioButton,int Id){
		Drawable shopping = getResources().getDrawable(Id);
		radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, shopping, null, null);//设置到控件中
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// First press, or any press more than 2000 ms after the last toast, shows the toast
			// and consumes the key; for example presses at 10000 and 11500 ms exit, while a press
			// at 12500 ms shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab case selects its tab, gives its own button the "_fill" icon and every other
		// button the plain one; home and me hide the title bar, while the other tabs show it with
		// their title.
		switch (v.getId()) {
		case R.id.rbHomePage:
			mTabHost.setCurrentTabByTag(Constants.TAG_HOMEPAGE);

			setDrawableTop(rbHomePage, R.drawable.home_fill);
			setDrawableTop(rbMessage, R.drawable.news);
			setDrawableTop(rbMe, R.drawable.my);
			setDrawableTop(rbShopingCart, R.drawable.shooping);
			setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias);

			templateTextViewRight.setVisibility(View.GONE);
			goneTitleBar();
			break;
		case R.id.rbMessage:
			// When Conta.LOGINTME_TAG is 2, login opens instead and the current tab and icons stay
			// unchanged.
			if (Conta.LOGINTME_TAG == 2) {
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				
			} else {
				mTabHost.setCurrentTabByTag(Constants.TAG_MESSAGE);

				titleView.setText(R.string.strMessage);
				templateTextViewRight.setText(R.string.kefu);
				templateTextViewRight.setVisibility(View.VISIBLE);

				setDrawableTop(rbHomePage, R.drawable.home);
				setDrawableTop(rbMessage, R.drawable.news_fill);
				setDrawableTop(rbMe, R.drawable.my);
				setDrawableTop(rbShopingCart, R.drawable.shooping);
				setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias);

				visibleTitleBar();

			}
			break;
		case R.id.rbMe:
			mTabHost.setCurrentTabByTag(Constants.TAG_ME);

			setDrawableTop(rbHomePage, R.drawable.home);
			setDrawableTop(rbMessage, R.drawable.news);
			setDrawableTop(rbMe, R.drawable.my_fill);
			templateTextViewRight.setVisibility(View.GONE);
			setDrawableTop(rbShopingCart, R.drawable.shooping);
			setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias);

			goneTitleBar();
			break;
		case R.id.rbShopingCart:
			mTabHost.setCurrentTabByTag(Constants.TAG_SHOPINGCART);

			setDrawableTop(rbHomePage, R.drawable.home);
			setDrawableTop(rbMessage, R.drawable.news);
			templateTextViewRight.setVisibility(View.GONE);
			setDrawableTop(rbMe, R.drawable.my);
			setDrawableTop(rbShopingCart, R.drawable.shooping_fill);
			setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias);

			titleView.setText(R.string.strShoppingCart);
			visibleTitleBar();
			break;

		case R.id.rbEncyclopedia:

			titleView.setText(R.string.strEncyclopedia);
			mTabHost.setCurrentTabByTag(Constants.TAG_ENCYCLOPEDIA);

			setDrawableTop(rbHomePage, R.drawable.home);
			templateTextViewRight.setVisibility(View.GONE);
			setDrawableTop(rbMessage, R.drawable.news);
			setDrawableTop(rbMe, R.drawable.my);
			setDrawableTop(rbShopingCart, R.drawable.shooping);
			setDrawableTop(rbEncyclopedia, R.drawable.encyclopedias_fill);
			visibleTitleBar();
			break;
		case R.id.title_tv_right:
			if (RongIM.getInstance() != null) {
				SharedPreferences sp=getSharedPreferences("userconfig", Context.MODE_PRIVATE);
				// Refreshes the cached info for the own user (id from "userToken") before chatting
				// with the customer-service id and name that getTagerId stores in Conta.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("userToken", ""), sp.getString("user_name", ""), Uri.parse(sp.getString("pic_url", ""))));
				RongIM.getInstance().startPrivateChat(this,Conta.TAGER_ID,Conta.TAGER_NAME);//客服id
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void addListener() {

	}

	/**
	 * Fires a GET for the city list; only a 200 response is stored, as the raw body under
	 * "ADDRESS", and failures leave any earlier value in place.
	 */
	private void initDatas() {
		HttpUtils http = new HttpUtils();
		String url = "https://www.winestore.example/Home/WineAddress/getCityList";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					String result = responseInfo.result;
					SharedPreferences userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
					userconfig.edit().putString("ADDRESS", result).commit();
				}

			}
		});

	}

	/**
	 * 当会话界面需要显示用户头像和昵称时，会根据会话应用设置的UserInfoProvider获取用户的Uri和name。
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		// Stays null when no list entry has the id, including every call before setModel has run.
		UserInfo userInfo = null;
		// Linear search; the first entry with a matching id wins. A match of the own id, the
		// stored "userToken", is also set as the current user info.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(userId)) {
				userInfo = new UserInfo(list.get(i).getId(), list.get(i).getName(), Uri.parse(list
						.get(i).getUriImg()));
				if (userId.equals(getSharedPreferences("userconfig", Context.MODE_PRIVATE).getString("userToken", ""))) {
					RongIM.getInstance().setCurrentUserInfo(userInfo);
				}
				break;
			}
		}

		return userInfo;
	}

	/**
	 * 调取客服id
	 */
	private void getTagerId() {

		// The blocking HTTP call runs off the main thread; its outcome is passed back through
		// handler, where UI and chat setup happen.
		new Thread() {
			@Override
			public void run() {
				/** 客服id，客服昵称 */
				TagerResult = HttpUtil.getHttpResult("https://www.winestore.example/Home/WineUsers/getCustomInfo");

				tagerBean = JsonParser.getTagerResponse(TagerResult);
				Message message = new Message();
				// arg1 is 1 when a response was received and 2 when the result is null, which the
				// handler maps to setup or a failure toast.
				if (TagerResult != null) {
					SharedPreferences userconfig = getSharedPreferences("userconfig",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = userconfig.edit();
					// Each put is committed on its own, so "kftoken" is saved even if the next
					// line throws.
					edit.putString("kftoken", tagerBean.getData().ryID).commit();
					edit.putString("kfname", tagerBean.getData().name).commit();
					Conta.TAGER_ID = tagerBean.getData().ryID;
					Conta.TAGER_NAME = tagerBean.getData().name;
					Conta.TAGER_URI = tagerBean.getData().image;
					message.arg1 = 1;

				} else {
					message.arg1 = 2;

				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created during field initialization on the main thread, so it is bound to the main looper
	 * and handleMessage runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				// The list is filled before this activity is registered as provider, so the first
				// provider query can already find both users.
				setModel();
				setTalkType();
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				RongIM.setUserInfoProvider(MainActivity.this, true);
				break;

			case 2:
				showShortToastMessage(getResources().getString(R.string.failure));
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Adds the customer-service user first and the own user second; because getUserInfo takes the
	 * first match, the customer-service entry wins if both ids are equal.
	 */
	private void setModel() {
		TalkBean Bean = new TalkBean();

		// 客服
		Bean.setUriImg(tagerBean.getData().image);
		Bean.setName(tagerBean.getData().name);
		Bean.setId(tagerBean.getData().ryID);
		list.add(Bean);
		
		
		SharedPreferences sp=getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		//自己
		TalkBean Bean2 = new TalkBean();
		Bean2.setUriImg(sp.getString("pic_url", ""));
		Bean2.setName(sp.getString("user_name", ""));
		Bean2.setId(sp.getString("userToken", ""));
		list.add(Bean2);
	}

	/**
	 * 设置私聊输入扩展栏
	 */
	private void setTalkType() {

		// Private conversations get three extension buttons: image picker, camera and location.
		InputProvider.ExtendProvider[] provider = { new ImageInputProvider(RongContext.getInstance()),// 图片
				new CameraInputProvider(RongContext.getInstance()),// 相机
				new LocationInputProvider(RongContext.getInstance()),// 地理位置
		};
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

	}

	/**
	 * Both recognized messages run the same recount; unlike init, a nonzero count also makes the
	 * badge visible again after it was hidden.
	 */
	public void onEventMainThread(EvenBusBean event) {
		if (event.getMsg() != null) {

			String msg = event.getMsg();
			if ("shopnumber".equals(msg)) {
				Cursor c = mgr.queryTheCursor();
				shop_number.setText(String.valueOf(c.getCount()));
				if (c.getCount() == 0) {
					shop_number.setVisibility(View.GONE);
				} else {
					shop_number.setVisibility(View.VISIBLE);
				}
				c.close();
			}
			if ("numberchange".equals(msg)) {
				Cursor c = mgr.queryTheCursor();
				shop_number.setText(String.valueOf(c.getCount()));
				if (c.getCount() == 0) {
					shop_number.setVisibility(View.GONE);
				} else {
					shop_number.setVisibility(View.VISIBLE);
				}
				c.close();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
