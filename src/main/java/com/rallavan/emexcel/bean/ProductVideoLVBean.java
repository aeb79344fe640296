/*
 * Holds name, mimg and mvideo Strings. The field here is mvideo, all lowercase, while
 * ProductDetail uses mVideo, so the two are not interchangeable by name.
 */
package com.rallavan.emexcel.bean;

/**
 * 产品视频
 */
public class ProductVideoLVBean {
	private String name;
	private String mimg;
	private String mvideo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMimg() {
		return mimg;
	}

	public void setMimg(String mimg) {
		this.mimg = mimg;
	}

	public String getMvideo() {
		return mvideo;
	}

	public void setMvideo(String mvideo) {
		this.mvideo = mvideo;
	}
}
