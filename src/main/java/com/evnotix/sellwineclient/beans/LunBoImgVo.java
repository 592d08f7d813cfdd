/*
 * Extends BaseVo with three named ImageVo slots and a list of img and url pairs.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

public class LunBoImgVo extends BaseVo {
	public ImageVo one;
	public ImageVo three;
	public ImageVo two;
	public List<data> data;

	public class data {
		public String img;
		public String url;
	}
}
