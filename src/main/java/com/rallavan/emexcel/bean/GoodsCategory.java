/*
 * Adds mimg to the inherited id and category; TwoClassifyAdapter loads row images from it.
 */
package com.rallavan.emexcel.bean;

/**
 * 商品分类
 */
public class GoodsCategory extends GoodsTypeBean {
	private String mimg;

	public String getMimg() {
		return mimg;
	}

	public void setMimg(String mimg) {
		this.mimg = mimg;
	}
}
