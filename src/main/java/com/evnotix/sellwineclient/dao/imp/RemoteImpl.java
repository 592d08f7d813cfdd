/*
 * Singleton remote-call layer that posts form parameters to server paths through ConnectionUtil
 * and maps each JSON reply onto a response bean with Gson. Each method builds a parameter map,
 * posts it, then parses the body into the method's return type. If parsing fails, the stack trace
 * is printed and errorJson is parsed into that same type instead, so callers get an object rather
 * than a parse exception. Callers reach the class only through getInstance, because the
 * constructor is private.
 */
package com.evnotix.sellwineclient.dao.imp;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.beans.LunBoImgVo;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.dao.api.IRemote;
import com.evnotix.sellwineclient.dao.http.ConnectionUtil;

import java.util.HashMap;
import java.util.Map;

public class RemoteImpl implements IRemote {
	private static IRemote remote = new RemoteImpl();
	/**
	 * Fallback reply used when a server body can't be parsed; its unquoted keys and single quotes
	 * are accepted by Gson's lenient reading.
	 */
	private String errorJson = "{code:120,msg:'数据异常'}";

	private RemoteImpl() {

	}

	public static IRemote getInstance() {
		return remote;
	}

	@Override
	public BaseVo doHouseStaffWorkStatusById( final int work_status)
			throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The staff id comes from the shared SinoApplication.userId field, not from a parameter.
		params.put("staff_id", SinoApplication.userId);
		// Concatenating with "" sends the status as a string, so 1 becomes "1".
		params.put("work_status", work_status+"");

		String json = ConnectionUtil.post("Home/WineMangers/doHouseStaffWorkStatusById", params);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, BaseVo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return gson.fromJson(errorJson, BaseVo.class);
		}
	}

	@Override
	public LunBoImgVo getProductTypeBanners(String banner_id) throws Exception {
		String url = "Home/WineMarket/getProductTypeBanners";
		Map<String, Object> params = new HashMap<String, Object>();
		// banner_id is sent under the key "type".
		params.put("type", banner_id);

		// The post sits outside the try, so network errors reach the caller through "throws
		// Exception". Only parse errors fall back to errorJson.
		String json = ConnectionUtil.post(url, params);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, LunBoImgVo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return gson.fromJson(errorJson, LunBoImgVo.class);
		}
	}

	@Override
	public BaseVo changeOrderStatus(String orderno) throws Exception {
		String url = "Home/WineMangers/changeOrderStatus";
		Map<String, Object> params = new HashMap<String, Object>();
		// The order number is the only parameter sent to changeOrderStatus.
		params.put("orderno", orderno);

		String json = ConnectionUtil.post(url, params);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, BaseVo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return gson.fromJson(errorJson, BaseVo.class);
		}
	}
}
