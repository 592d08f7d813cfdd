/*
 * Pairs two plain strings, img and url, and has no behaviour of its own.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 图片实体类
 */
public class ImageVo{

	public String img;
	public String url;
}
