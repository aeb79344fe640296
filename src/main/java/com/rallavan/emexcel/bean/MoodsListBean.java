/*
 * Base holder of id, title, price, description and imgurl Strings, extended by CarProduct and
 * carinfos, which add their own fields. Price is text, so any numeric use must parse it first.
 */
package com.rallavan.emexcel.bean;

/**
 * 人气车辆
 */
public class MoodsListBean {
	private String id;
	private String title;
	private String price;
	private String description;
	private String imgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
