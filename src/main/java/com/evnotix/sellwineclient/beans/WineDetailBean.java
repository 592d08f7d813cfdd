/*
 * Product detail reply whose single Detail object carries the shown fields. These are the title,
 * price, format, stock, dates, image list, collect flag, content text, an extra image and a web
 * URL.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 商品详情
 */
public class WineDetailBean {

	private Detail data;

	public Detail getData() {
		return data;
	}

	/**
	 * Static nested class, so it can be created without an enclosing WineDetailBean instance. All
	 * getters return the stored values as they are.
	 */
	public static class Detail {
		private String Product_title;
		private String Product_price;
		private String Product_format;
		private int Product_stock;
		private String Product_productDate;
		private String Product_expiry;
		/**
		 * A list of image addresses, so one product can have several pictures.
		 */
		private List<String> Product_images;
		private int Product_collect;// 2:已收藏 1:未收藏
		private String content;
		private String enecysImg;
		private String weburl;

		public String getProduct_title() {
			return Product_title;
		}

		public String getProduct_price() {
			return Product_price;
		}

		public String getProduct_format() {
			return Product_format;
		}

		public int getProduct_stock() {
			return Product_stock;
		}

		public String getProduct_productDate() {
			return Product_productDate;
		}

		public String getProduct_expiry() {
			return Product_expiry;
		}

		public List<String> getProduct_images() {
			return Product_images;
		}

		public int getProduct_collect() {
			return Product_collect;
		}

		public String getContent() {
			return content;
		}

		public String getEnecysImg() {
			return enecysImg;
		}

		public String getWeburl() {
			return weburl;
		}
	}
}
