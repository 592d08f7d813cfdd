package com.evnodex.sellwineclient.httpurl;

/**
 * @function function  ： 地址常量类
 *
 * @Class name         ：UrlConst.java
 */
public class UrlConst {
    /**
     * Base address for requests; it ends with a slash, so relative paths are appended without
     * adding one.
     */
    public static final String HttpURL = "http://www.wineshop.example/";

}
