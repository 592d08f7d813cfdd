/*
 * Application class that sets the static instance when the process starts and initialises the
 * image loader with default settings. It also creates the location client and starts RongIM. Other
 * code reaches the application's cache directory and location client through getInstance, so those
 * calls work only after onCreate has run.
 */
package com.evnotix.sellwineclient.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

public class SinoApplication extends Application {
	private static SinoApplication instance;
	public static String userId;
	public static String pic_url;
	/** 定位客户端，首页使用 */
	public LocationClient mLocationClient;
	/** 显示定位结果的控件，首页设置 */
	public TextView mLocationResult;

	public static SinoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, so code running later in startup can already call
		// getInstance.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Reads the field when each fix arrives, so the text goes to whichever TextView
				// was assigned last, formatted as latitude,longitude.
				mLocationResult.setText(location.getLatitude() + "," + location.getLongitude());
			}
		});
		RongIM.init(this);
	}

	/** 当前进程名 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		// Reached when no running process has this pid, so callers must handle a null name.
		return null;
	}
}
