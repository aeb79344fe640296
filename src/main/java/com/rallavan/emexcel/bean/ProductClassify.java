package com.rallavan.emexcel.bean;

/**
 * 商品分类（弹窗）
 */
public class ProductClassify {
	private String id;
	private String category;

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
}
