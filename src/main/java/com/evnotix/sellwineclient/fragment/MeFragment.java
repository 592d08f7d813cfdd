/*
 * Shows the profile page: login and register links, avatar and user name, and rows leading to
 * orders, reviews, addresses, followed items, customer chat and feedback. Login state comes from
 * the "userconfig" SharedPreferences, where a non-empty user_name counts as logged in, and most
 * rows send a logged-out user to LoginActivity instead. The fragment listens on the default
 * EventBus for "login", "loginout" and "changename" messages and updates the header without being
 * recreated. It registers once per instance and unregisters in onDestroy.
 */
package com.evnotix.sellwineclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.EvaluationActivity;
import com.evnotix.sellwineclient.activity.meactivity.AddressActivity;
import com.evnotix.sellwineclient.activity.meactivity.FeedbackActivity;
import com.evnotix.sellwineclient.activity.meactivity.InformationActivity;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.activity.meactivity.MycollectionActivity;
import com.evnotix.sellwineclient.activity.meactivity.MyorderActivity;
import com.evnotix.sellwineclient.activity.meactivity.RegsiterActivity;
import com.evnotix.sellwineclient.activity.meactivity.SettingActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.widget.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

/**
 * 我
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	// 登陆，点击头像
	private RoundedImageView button_icon;
	// 设置
	private ImageView button_setting;
	// 登陆功能
	private TextView button_login;
	// 注册功能
	private TextView button_register;
	// 我的订单
	private LinearLayout button_myorder;
	// 评论
	private LinearLayout button_review;
	// 地址
	private LinearLayout button_address;
	// 我的关注
	private LinearLayout button_myguanzhu;
	// 我的客服
	private LinearLayout button_service;
	// 反馈
	private LinearLayout button_feedback;
	// 用户名
	private TextView xs_mobile;

	private Intent intent;
	private View v;
	private SharedPreferences userconfig;
	private DisplayImageOptions options;
	private Bitmap bitmap;
	private String user_name;
	/**
	 * Starts at 1 until the first onCreateView registers with EventBus and loads preferences, then
	 * becomes 2, so a view recreated on the same instance does not register a second time, which
	 * greenrobot EventBus rejects with an exception.
	 */
	private int registerState=1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * kftoken and kfname are read only at the first view creation, so later changes to the stored
	 * values are not picked up by this instance.
	 */
	private String kftoken;
	private String kfname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_me, null);
		if(registerState==1){
			EventBus.getDefault().register(this);
			userconfig = getActivity().getSharedPreferences("userconfig",
					Context.MODE_PRIVATE);
			kftoken =userconfig.getString("kftoken", "");
			kfname =userconfig.getString("kfname", "");
			registerState=2;
		}
		
		// init must run before setonclick and the user_name check, because both use the views it
		// looks up.
		init();
		setonclick();
		// A saved user name hides the login and register links and shows the name; with none, the
		// layout's defaults stay visible.
		user_name=userconfig.getString("user_name", "");
		if(!"".equals(user_name)){
			button_login.setVisibility(View.GONE);
			button_register.setVisibility(View.GONE);
			xs_mobile.setText(user_name);
		}
		getNetUserInfo();
		return v;
	}

	public void init() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wd_not_logged_in)
				.showImageForEmptyUri(R.drawable.wd_not_logged_in)
				.showImageOnFail(R.drawable.wd_not_logged_in).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// 登陆功能
		button_login = (TextView) v.findViewById(R.id.button_login);
		// 点击头像
		button_icon = (RoundedImageView) v.findViewById(R.id.button_icon);
		// 设置
		button_setting = (ImageView) v.findViewById(R.id.button_setting);
		// 我的订单
		button_myorder = (LinearLayout) v.findViewById(R.id.button_myorder);
		// 评论
		button_review = (LinearLayout) v.findViewById(R.id.button_review);
		// 地址
		button_address = (LinearLayout) v.findViewById(R.id.button_address);
		// 我的关注
		button_myguanzhu = (LinearLayout) v.findViewById(R.id.button_myguanzhu);
		// 我的客服
		button_service = (LinearLayout) v.findViewById(R.id.button_service);
		// 反馈
		button_feedback = (LinearLayout) v.findViewById(R.id.button_feedback);
		// 注册
		button_register = (TextView) v.findViewById(R.id.button_register);
		// 设置用户名
		xs_mobile = (TextView) v.findViewById(R.id.xs_mobile);

	}

	private void setonclick() {
		button_login.setOnClickListener(this);
		button_icon.setOnClickListener(this);
		button_setting.setOnClickListener(this);
		button_myorder.setOnClickListener(this);
		button_review.setOnClickListener(this);
		button_address.setOnClickListener(this);
		button_myguanzhu.setOnClickListener(this);
		button_service.setOnClickListener(this);
		button_feedback.setOnClickListener(this);
		button_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Re-read on every click so a login or logout since the view was built is respected.
		String user = userconfig.getString("user_name", "");
		switch (v.getId()) {
		case R.id.button_icon:
			// 未登录时用户名处显示占位符
			if ("│".equals(xs_mobile.getText())) {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);

			} else {
				intent = new Intent(getActivity(), InformationActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.button_setting:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.button_login:
			// Acts only while the link shows the login label; otherwise the tap does nothing.
			if ("登录".equals(button_login.getText())) {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
			}

			break;
		case R.id.button_register:
			intent = new Intent(getActivity(), RegsiterActivity.class);
			startActivity(intent);
			break;

		case R.id.button_myorder:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), MyorderActivity.class);
				this.startActivity(intent);
			}

			break;

		case R.id.button_review:
			// The review row opens without a login check, unlike the other rows.
			intent = new Intent(getActivity(), EvaluationActivity.class);
			this.startActivity(intent);
			break;

		case R.id.button_address:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), AddressActivity.class);
				intent.putExtra("type", "1");
				this.startActivity(intent);
			}

			break;

		case R.id.button_myguanzhu:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), MycollectionActivity.class);
				this.startActivity(intent);
			}

			break;

		case R.id.button_service:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				// Opens a private chat with the stored token and name; any exception is only
				// logged, so the tap then has no visible effect.
				try {
					//启动单聊
					RongIM.getInstance().startPrivateChat(getActivity(), kftoken, kfname);
				} catch (Exception e) {
					Log.e("联系客服错误：",e.toString());
				}
			}

			break;
		case R.id.button_feedback:
			if ("".equals(user)) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), FeedbackActivity.class);
				this.startActivity(intent);
			}

			break;
		}
	}

	/**
	 * Delivered on the main thread by EventBus for each posted EvenBusBean, so views may be
	 * changed directly; a null message or any other text is ignored.
	 */
	public void onEventMainThread(EvenBusBean event) {
		if (event.getMsg() != null) {
			
			String msg = event.getMsg();
			// 判断传进hui的参数是否是登陆
			if ("login".equals(msg)) {
				String user_name = userconfig.getString("user_name", "");
				
				String pic_url =userconfig.getString("pic_url", "");
				
				// 将用户名作为字符串传回给xs_mobile
				xs_mobile.setText(user_name);
				// 登陆按钮变为隐藏
				button_login.setVisibility(View.GONE);
				button_register.setVisibility(View.GONE);
				// The avatar URL comes from preferences; an empty URL shows wd_not_logged_in
				// through the options' empty-URI image.
				imageLoader.displayImage(pic_url, button_icon, options);
			}

			 if ("loginout".equals(msg)) {
				// 用户名处显示占位符
				xs_mobile.setText("│");
				// 登陆按钮变为显示
				button_login.setVisibility(View.VISIBLE);
				button_register.setVisibility(View.VISIBLE);
				// 上方图标变回忽略登陆前图片
				button_icon.setImageResource(R.drawable.wd_not_logged_in);
			}
			if("changename".equals(msg)){
				String user_name = userconfig.getString("user_name", "");
				xs_mobile.setText(user_name);
				// Unlike "login", the avatar here is taken from the static SinoApplication.pic_url
				// rather than from preferences.
				imageLoader.displayImage(SinoApplication.pic_url, button_icon, options);
			}
		}

	}

	/**
	 * Reads only the stored avatar URL; the image loader fetches the picture asynchronously, or
	 * the default drawable is set directly when the URL is empty.
	 */
	public void getNetUserInfo() {
		// 异步设置顶端用户头像，没有头像地址时显示默认图片
		String pic_url = userconfig.getString("pic_url", "");
		if("".equals(pic_url)){
			button_icon.setImageResource(R.drawable.wd_not_logged_in);
		}else{
			imageLoader.displayImage(pic_url, button_icon, options);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered in onDestroy, matching the single registration per instance rather than per
		// view.
		EventBus.getDefault().unregister(this);
	}
}
