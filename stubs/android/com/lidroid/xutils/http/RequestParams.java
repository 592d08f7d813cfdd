// Stand-in for the xUtils SDK: the form fields of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> body = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		// A repeated name overwrites the earlier value here, while xUtils keeps every added pair.
		body.put(name, value);
	}

	public String toForm() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : body.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
