/*
 * Holds id, img, type and two count fields, all as Strings, so counts need parsing before any
 * arithmetic.
 */
package com.rallavan.emexcel.bean;

/**
 * 首页分类
 */
public class HomeGVBean {
	private String id;
	private String img;
	private String band_count;
	/**
	 * Kept as text, so Integer.parseInt is needed before comparing or summing, and it throws
	 * NumberFormatException on null or non-numeric values.
	 */
	private String product_count;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setBand_count(String band_count) {
		this.band_count = band_count;
	}

	public String getProduct_count() {
		return product_count;
	}

	public void setProduct_count(String product_count) {
		this.product_count = product_count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
