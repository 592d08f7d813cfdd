package com.evnotix.sellwineclient.util;

import com.evnotix.sellwineclient.beans.NetInfo;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求，失败时返回null
 */
public class HttpUtil {

	/** GET请求 */
	public static String getHttpResult(String url) {
		return execute(new HttpGet(url));
	}

	/** 以表单形式POST请求 */
	public static String getResult(List<NetInfo> list, String url) {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (NetInfo info : list) {
			nvps.add(new BasicNameValuePair(info.getKey(), info.getValue()));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return execute(post);
	}

	private static String execute(HttpUriRequest req) {
		try {
			HttpResponse resp = new DefaultHttpClient().execute(req);
			if (resp.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(resp.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
