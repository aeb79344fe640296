/*
 * Holds mVideo, name, reprice, price, freight and volume, all Strings.
 */
package com.rallavan.emexcel.bean;

/**
 * 商品详情
 */
public class ProductDetail {
	/**
	 * The accessors are getmVideo and setmVideo, keeping the lowercase m after get and set, so
	 * JavaBeans introspection names the property mVideo.
	 */
	private String mVideo;
	private String name;
	private String reprice;
	private String price;
	/**
	 * Kept as text, so freight plus price needs both parsed; for example "10" and "99.5" give
	 * 109.5.
	 */
	private String freight;
	private String volume;

	public String getmVideo() {
		return mVideo;
	}

	public void setmVideo(String mVideo) {
		this.mVideo = mVideo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReprice() {
		return reprice;
	}

	public void setReprice(String reprice) {
		this.reprice = reprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}
}
