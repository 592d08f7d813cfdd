/*
 * Endpoint addresses for registration, login, user info, addresses, orders, collections, feedback,
 * encyclopedia entries, WeChat payment and password change. Some constant names also appear in
 * Constants but hold different URLs; GetUserInfoById, DoSaveUserInfoById and
 * DoSaveUserPasswordByMobile match Constants exactly. So the class a caller references decides
 * which server path it reaches.
 */
package com.evnotix.sellwineclient.config;

import com.evnodex.sellwineclient.httpurl.UrlConst;

/**
 * 常量类
 *
 */
public class Contants extends UrlConst{
  //图片服务器根路径
  public static final String Photo = "http://www.winemarket.example/";

  /**
   * Unlike Constants.Regsiter_first and Regsiter_second, both registration steps here point to
   * WineUsers user_registerf and user_registert.
   */
  public static final String Regsiter_first = "https://www.winemarket.example/Home/WineUsers/user_registerf"; // 用户第一步注册接口
  public static final String Regsiter_second = "https://www.winemarket.example/Home/WineUsers/user_registert"; // 用户第二步注册接口
  /**
   * Same address as Constants.Regsiter_first and Constants.APi_GetSMSCode, not
   * Constants.Login_yzm.
   */
  public static final String Login_yzm = "http://www.winemarket.example/Home/WineUsers/getMobileCode"; // 登陆获取验证码

  /**
   * Same address as Conta.ComLogin_Url, not Constants.User_login.
   */
  public static final String User_login = "https://www.winemarket.example/Home/WineUsers/user_Login";// 用户登录接口
  /**
   * These three match the same-named constants in Constants.
   */
  public static final String GetUserInfoById = "https://www.winemarket.example/LiquorUserAPI/getUserInfoById"; // 获取用户信息接口
  public static final String DoSaveUserInfoById = "https://www.winemarket.example/LiquorUserAPI/doSaveUserInfoById"; // 编辑用户信息接口
  public static final String DoSaveUserPasswordByMobile = "https://www.winemarket.example/LiquorUserAPI/doSaveUserPasswordByMobile"; // 修改密码

  /**
   * Address list, create, delete and update use https, while the city list below uses plain http.
   */
  public static final String getUserAddressList = "https://www.winemarket.example/Home/WineAddress/getUserAddressList";// 获取地址列表接口
  public static final String createAddress = "https://www.winemarket.example/Home/WineAddress/createAddress";// 添加地址接口
  public static final String deleteAddress = "https://www.winemarket.example/Home/WineAddress/deleteAddress";// 地址删除接口
  public static final String updateAddress = "https://www.winemarket.example/Home/WineAddress/updateAddress";// 地址修改接口
  public static final String getCityList = "http://www.winemarket.example/Home/WineAddress/getCityList";// 获取城市列表

  /**
   * Order endpoints mix schemes: orderDetail and copyOrder use http, and the others use https.
   */
  public static final String deleteOrder = "https://www.winemarket.example/Home/WineOrder/deleteOrder";// 删除订单
  public static final String commentOrder = "https://www.winemarket.example/Home/WineOrder/commentOrder"; // 评价
  public static final String getMyOrderList = "https://www.winemarket.example/Home/WineOrder/getMyOrderList";// 我的订单列表
  public static final String orderDetail = "http://www.winemarket.example/Home/WineOrder/orderDetail";// 订单详情
  public static final String copyOrder = "http://www.winemarket.example/Home/WineOrder/copyOrder";// 再来一单
  public static final String createOrder = "https://www.winemarket.example/Home/WineOrder/createOrder";// 下单

  public static final String collectList = "https://www.winemarket.example/Home/WineCollect/collectList"; // 我的收藏
  /**
   * Same address as Conta.Collect_Del_Url.
   */
  public static final String cancel = "https://www.winemarket.example/Home/WineCollect/cancel"; // 删除收藏

  public static final String addFeedBack = "https://www.winemarket.example/Home/WineFeedBack/addFeedBack";// 意见反馈

  /**
   * Both encyclopedia endpoints use plain http.
   */
  public static final String newPublish = "http://www.winemarket.example/Home/WineEcec/newPublish"; // 最新发布
  public static final String enecyList = "http://www.winemarket.example/Home/WineEcec/enecyList"; // 百科详情

  /**
   * Plain http endpoint for WeChat payment parameters.
   */
  public static final String PAY_WX = "http://www.winemarket.example/Home/WinePay/getWxPayParmars";

  public static final String updateUserPwd = "https://www.winemarket.example/Home/WineUsers/updateUserPwd";
}
