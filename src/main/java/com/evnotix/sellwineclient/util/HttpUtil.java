/*
 * Blocking HTTP helper that returns the response body as a UTF-8 string, or null on any failure.
 * GET and form POST both go through execute, which percent-encodes the URL, sends the form if
 * there is one, and reads the body only on status 200. Each exception is printed and turned into
 * null.
 */
package com.evnotix.sellwineclient.util;

import com.evnotix.sellwineclient.beans.NetInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求，失败时返回null
 */
public class HttpUtil {

	/** GET请求 */
	public static String getHttpResult(String url) {
		return execute(url, null);
	}

	/** 以表单形式POST请求 */
	public static String getResult(List<NetInfo> list, String url) {
		StringBuilder form = new StringBuilder();
		try {
			for (NetInfo info : list) {
				// Only pairs after the first get an ampersand, and URLEncoder turns spaces into
				// plus signs, so key a with value 1 2 becomes a=1+2.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(info.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(info.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An encoding failure returns null without sending any request.
			return null;
		}
		return execute(url, form.toString());
	}

	private static String execute(String url, String form) {
		try {
			// 与Android的HttpURLConnection一样，URL中的非ASCII字符和空格按UTF-8百分号编码
			StringBuilder escaped = new StringBuilder();
			for (byte b : url.getBytes("UTF-8")) {
				// Java bytes are signed, so b < 0 catches every byte from 0x80 up. A space becomes
				// %20 and é, as UTF-8 bytes C3 A9, becomes %C3%A9.
				escaped.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : (char) b);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(escaped.toString()).openConnection();
			// Without a form the connection keeps its default GET, and setDoOutput switches it to
			// POST.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 yields null, including other 2xx codes.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Accumulates 4096-byte chunks until read returns no more bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
