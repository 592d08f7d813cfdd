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

/**
 * Static helpers that each map a JSON reply onto one bean type. Nothing is caught here, so
 * malformed JSON throws Gson's JsonSyntaxException to the caller. Null or empty input returns
 * null.
 */
public class JsonParser {
	/**
	 * Shared by every parser method here; reassigning it changes parsing for all of them.
	 */
	public static Gson gson = new Gson();
	public static RegsiterBean  getRegsitResponse(String jsonData) {
		RegsiterBean rb = gson.fromJson(jsonData, RegsiterBean.class);
		return rb;

	}	public static CodeFoodsBean  getCodeFoodResponse(String jsonData) {
		CodeFoodsBean rb = gson.fromJson(jsonData, CodeFoodsBean.class);
		return rb;
		
	}	public static MainListBean  getListResponse(String jsonData) {
		MainListBean rb = gson.fromJson(jsonData, MainListBean.class);
		return rb;
		
	}	public static WineMsgBean  getClassResponse(String jsonData) {
		WineMsgBean rb = gson.fromJson(jsonData, WineMsgBean.class);
		return rb;
		
	}	public static WineFragmentBean getWineListResponse(String jsonData) {
		WineFragmentBean rb = gson.fromJson(jsonData, WineFragmentBean.class);
		return rb;
		
	}
	public static WineDetailBean  getWineDetailResponse(String jsonData) {
		WineDetailBean rb = gson.fromJson(jsonData, WineDetailBean.class);
		return rb;
		
	}	
	public static ProItemBean  getProListResponse(String jsonData) {
		ProItemBean rb = gson.fromJson(jsonData, ProItemBean.class);
		return rb;
		
	}
	public static NetBean  getNetResponse(String jsonData) {
		NetBean rb = gson.fromJson(jsonData, NetBean.class);
		return rb;
		
	}	
	public static UserBean getLoginResponse(String jsonData) {
		UserBean rb = gson.fromJson(jsonData,UserBean.class);
		return rb;
		
	}
	public static SearchBean getSearchResponse(String jsonData) {
		SearchBean rb = gson.fromJson(jsonData,SearchBean.class);
		return rb;
		
	}
	public static TagerBean getTagerResponse(String jsonData) {
		TagerBean rb = gson.fromJson(jsonData,TagerBean.class);
		return rb;
		
	}
}
