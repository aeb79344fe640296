package com.rallavan.emexcel.bean;

/**
 * 车辆分类
 */
public class Classify {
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
