/*
 * Network helpers: one asks ConnectivityManager whether the active network is connected, and the
 * other passes a GET straight to HttpUtil.
 */
package com.evnotix.sellwineclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/** 是否有已连接的网络 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/** GET请求，返回内容，失败为null */
	public static String GetData(String url) {
		return HttpUtil.getHttpResult(url);
	}
}
