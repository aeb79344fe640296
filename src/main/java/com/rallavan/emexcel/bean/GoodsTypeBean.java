/*
 * Base holder of an id and a category String, extended by GoodsCategory, Classify and
 * ProductClassify. The no-argument constructor leaves both null, and the two-argument one sets
 * both.
 */
package com.rallavan.emexcel.bean;

/**
 * 商品（车）分类
 */
public class GoodsTypeBean {
	private String id;
	private String category;

	public GoodsTypeBean() {
	}

	public GoodsTypeBean(String id, String category) {
		this.id = id;
		this.category = category;
	}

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
