/*
 * Static helpers that each turn a JSON response string into one bean type, all through the single
 * shared Gson in the gson field. No method catches anything, so malformed JSON reaches the caller
 * as Gson's exception. A null string yields null, because Gson's fromJson returns null for null
 * input. Callers choose the helper matching the bean they expect, since the parsing itself is the
 * same in every method.
 */
package com.evnotix.sellwineclient.dao.parse;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.beans.CodeFoodsBean;
import com.evnotix.sellwineclient.beans.MainListBean;
import com.evnotix.sellwineclient.beans.NetBean;
import com.evnotix.sellwineclient.beans.ProItemBean;
import com.evnotix.sellwineclient.beans.RegsiterBean;
import com.evnotix.sellwineclient.beans.SearchBean;
import com.evnotix.sellwineclient.beans.TagerBean;
import com.evnotix.sellwineclient.beans.UserBean;
import com.evnotix.sellwineclient.beans.WineDetailBean;
import com.evnotix.sellwineclient.beans.WineFragmentBean;
import com.evnotix.sellwineclient.beans.WineMsgBean;

public class JsonParser {
	/**
	 * Public and not final, so reassigning it changes how every helper parses; a Gson instance may
	 * be shared across threads.
	 */
	public static Gson gson = new Gson();
	public static RegsiterBean  getRegsitResponse(String jsonData) {
		return gson.fromJson(jsonData, RegsiterBean.class);

	}	public static CodeFoodsBean  getCodeFoodResponse(String jsonData) {
		return gson.fromJson(jsonData, CodeFoodsBean.class);
		
	}	public static MainListBean  getListResponse(String jsonData) {
		return gson.fromJson(jsonData, MainListBean.class);
		
	}	public static WineMsgBean  getClassResponse(String jsonData) {
		// Parses into WineMsgBean even though the method is named for a class response.
		return gson.fromJson(jsonData, WineMsgBean.class);
		
	}	public static WineFragmentBean getWineListResponse(String jsonData) {
		return gson.fromJson(jsonData, WineFragmentBean.class);
		
	}
	public static WineDetailBean  getWineDetailResponse(String jsonData) {
		return gson.fromJson(jsonData, WineDetailBean.class);
		
	}	
	public static ProItemBean  getProListResponse(String jsonData) {
		return gson.fromJson(jsonData, ProItemBean.class);
		
	}
	public static NetBean  getNetResponse(String jsonData) {
		return gson.fromJson(jsonData, NetBean.class);
		
	}	
	/**
	 * The login reply is parsed into UserBean.
	 */
	public static UserBean getLoginResponse(String jsonData) {
		return gson.fromJson(jsonData,UserBean.class);
		
	}
	public static SearchBean getSearchResponse(String jsonData) {
		return gson.fromJson(jsonData,SearchBean.class);
		
	}
	public static TagerBean getTagerResponse(String jsonData) {
		return gson.fromJson(jsonData,TagerBean.class);
		
	}
}
