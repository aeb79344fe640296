/*
 * Holds seven Strings for one product. None is numeric-typed, so prices, volume and good_eval need
 * parsing before sorting, because as text "9" sorts after "10".
 */
package com.rallavan.emexcel.bean;

/**
 * 商品列表的一行
 */
public class ProductList {
	private String id;
	/**
	 * Same field name as in GoodsCategory, whose mimg TwoClassifyAdapter passes to
	 * RequestUtil.getImgUrl.
	 */
	private String mimg;
	private String name;
	private String price;
	private String reprice;
	private String volume;
	private String good_eval;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMimg() {
		return mimg;
	}

	public void setMimg(String mimg) {
		this.mimg = mimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReprice() {
		return reprice;
	}

	public void setReprice(String reprice) {
		this.reprice = reprice;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getGood_eval() {
		return good_eval;
	}

	public void setGood_eval(String good_eval) {
		this.good_eval = good_eval;
	}
}
