/*
 * Shared constants for the client: two mutable window-size fields, a cache duration, five fragment
 * tag strings, status codes, and endpoint addresses. Most endpoints are absolute URLs, while
 * GETPRODUCTTYPEBANNERS and changeOrderStatus are host-less paths.
 */
package com.evnotix.sellwineclient.config;

import com.evnodex.sellwineclient.httpurl.UrlConst;

public class Constants extends UrlConst{
	/**
	 * Not final and starts at 0, so it reads 0 until code assigns it at runtime.
	 */
	public static int WINDOW_WIDTH = 0;//定位窗口ActionBar的宽度
	public static int WINDOW_HEIGHT = 0;//定位窗口ActionBar的高度
	public static final int CACHE_TIME = 5;

	/**
	 * The five tags are the distinct digit strings "0" to "4", so each one identifies a single
	 * tab.
	 */
	public static final String TAG_HOMEPAGE = "0";
	public static final String TAG_MESSAGE = "1";
	public static final String TAG_ME = "2";
	public static final String TAG_SHOPINGCART = "3";
	public static final String TAG_ENCYCLOPEDIA = "4";

	public static final String Photo = "http://www.winemarket.example/";

	//状态
	public static final String SUCCESS = "1";
	public static final String FAIL = "0";

	/**
	 * STATUS_OK holds the same string as FAIL ("0"), so a comparison against either gives the same
	 * result.
	 */
	public static final String STATUS_OK = "0";

	public static final String Regsiter_first = "http://www.winemarket.example/Home/WineUsers/getMobileCode"; // 用户第一步注册接口
	public static final String Regsiter_second = "https://www.winemarket.example/LiquorUserAPI/liquor_user_register_second"; // 用户第二步注册接口
	public static final String Login_yzm = "http://www.winemarket.example/LiquorUserAPI/getVerifyCodeByUserMobile"; // 登陆获取验证码


	public static final String User_login = "https://www.winemarket.example/LiquorUserAPI/liquor_user_login";// 用户登录接口
	public static final String GetUserInfoById = "https://www.winemarket.example/LiquorUserAPI/getUserInfoById"; // 获取用户信息接口
	public static final String DoSaveUserInfoById = "https://www.winemarket.example/LiquorUserAPI/doSaveUserInfoById"; // 编辑用户信息接口
	public static final String DoSaveUserPasswordByMobile = "https://www.winemarket.example/LiquorUserAPI/doSaveUserPasswordByMobile"; // 修改密码
    /**
     * Same address as Regsiter_first.
     */
    public static final String APi_GetSMSCode = "http://www.winemarket.example/Home/WineUsers/getMobileCode";//获取验证码

	public static final String  GETPRODUCTTYPEBANNERS = "Home/WineMarket/getProductTypeBanners";//获取首页店家推荐

	//房管员改变订单状态
	public static final String changeOrderStatus = "Home/WineMangers/changeOrderStatus";


    //搜索商品的接口
	public static final String APi_GetCodeGoodsInfo = "http://www.winemarket.example/Home/WineMarket/seachProductCode";
}
