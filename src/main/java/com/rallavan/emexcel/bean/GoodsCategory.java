package com.rallavan.emexcel.bean;

/**
 * 商品分类
 */
public class GoodsCategory {
	private String id;
	private String category;
	private String mimg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMimg() {
		return mimg;
	}

	public void setMimg(String mimg) {
		this.mimg = mimg;
	}
}
