/*
 * Static settings and endpoint addresses for login, categories, products, collections, search and
 * coupons. Mutable static ints and strings carry shared state between screens, and final int codes
 * label messages. Several URLs end in "?" or "=", so the caller appends a query value to finish
 * the request.
 */
package com.evnotix.sellwineclient.config;

import com.evnodex.sellwineclient.httpurl.UrlConst;

public class Conta extends UrlConst{
	
	   public static int LOGIN_TYPE = 1;//个人登陆
	   public static int CLASS_TYPE = 1;//查看分类类型
	   /**
	    * Has no initializer, so it is 0 until assigned.
	    */
	   public static int SECOND_TYPE;//查看分类类型
	   public static int UPDOWN_TYPE = 1;//横竖屏

	/**
	 * Selects the verification-code flow: 1 for a group and 2 for a personal one.
	 */
	public static int LOGINTUAN_TAG = 1;//团获取验证码
	public static int LOGINTME_TAG = 2;//个人获取验证码

	/**
	 * Starts as an empty string and stays empty until code assigns it.
	 */
	public static String TAGER_ID = "";
	public static String TAGER_NAME = "";
	public static String TAGER_URI = "";

	/**
	 * Several message codes share a value: MSG_CLASSLIST, MSG_DETAIILLIST, MSG_FRAGLIST,
	 * MSG_PROCOMMENT, MSG_PRODETAIL, MSG_MAINLIST and MSG_SUCCES are all 1. A single switch can
	 * therefore only tell apart codes with different values, such as MSG_COLLECTSUCC 2 and
	 * MSG_COLLECCANCLE 3.
	 */
	public final static int MSG_CLASSLIST = 1;//添加的头部广告条
	public final static int MSG_DETAIILLIST = 1;//添加的头部广告条
	public final static int MSG_FILE = 0;//下载图片
	public final static int MSG_COLLECTSUCC = 2;//收藏成功
	public final static int MSG_COLLECCANCLE = 3;//取消收藏
	public final static int MSG_FRAGLIST = 1;//添加的头部广告条
	public final static int MSG_FRAGLIST_MORE = 2;//添加的头部广告条
	public final static int MSG_PROCOMMENT = 1;//商品评论
	public final static int MSG_PRODETAIL = 1;//商品详情
	public final static int MSG_MAINLIST = 1;//首页
	public final static int MSG_SUCCES = 1;//成功

	/**
	 * Has the value 2, the same as LOGINTME_TAG and MSG_FRAGLIST_MORE.
	 */
	public final static int REFRESH_TAG = 2;//刷新个人中心

	public final static String Web_Dis_Url = "http://www.winemarket.example/Home/WineDocument/driverDesc.html";//司机的协议
	public final static String Web_Com_Url = "http://www.winemarket.example/Home/WineDocument/groupDocument.html";//商户的协议

	public final static String Tager_Url = "http://www.winemarket.example/Home/WineUsers/getCustomInfo";//获取个人信息
	public final static String ComLogin_Url = "https://www.winemarket.example/Home/WineUsers/user_Login";//商店登陆
	public final static String ComApply_Url = "http://www.winemarket.example/Home/WineUsers/applyGroup";//商家申请
	/**
	 * Ends in "?", so the query string must be appended, e.g. Frag_Url + "a=1".
	 */
	public final static String Frag_Url = "http://www.winemarket.example/Home/WineMarket/getMarketListAPI?";//选择司机

	/**
	 * Ends in "type=", so appending a value completes it, e.g. Product_URL + "1" gives
	 * "...mainPageAPI?type=1".
	 */
	public final static String Product_Url = "http://www.winemarket.example/Home/WineMarket/mainPageAPI?type="; //获取头部商品列表
	public final static String Class_Url = "http://www.winemarket.example/Home/WineMarketType/ListAPI?type=";//获取分类列表

	public final static String ProList_Url = "https://www.winemarket.example/Home/WineOrder/getuserSD";//获取个人地址列表
	public final static String Detail_Url = "http://www.winemarket.example/Home/WineMarket/getMarketInfoAPI?"; //获取商家简介
	/**
	 * The two literals join at compile time into one constant ending in "Product_ID=", so callers
	 * append the product ID.
	 */
	public final static String ProComment_Url = "http://www.winemarket.example/Home/WineMarket/pinglun?" +
			"Product_ID=";//获取商品评论
	public final static String ProDetail_Url = "http://www.winemarket.example/Home/WineMarket/info?" +
			"Product_ID=";//获取商品详情

	/**
	 * Collect_Del_Url is the same address as Contants.cancel.
	 */
	public final static String Collect_Url = "https://www.winemarket.example/Home/WineCollect/addCollect";//收藏
	public final static String Collect_Del_Url = "https://www.winemarket.example/Home/WineCollect/cancel";//取消收藏

	/**
	 * Ends in "?", so search parameters are appended by the caller.
	 */
	public final static String Search_Url = "http://www.winemarket.example/Home/WineMarket/seachProduct?";//搜索

	//获取优惠卷
	public final static String GET_COUPONINFO_BY_USER = "https://www.winemarket.example/Home/WineUsers/getCouponInfo?usertoken=";

}
