/*
 * Extends MoodsListBean with one extra String, scannum, and inherits the rest.
 */
package com.rallavan.emexcel.bean;

/**
 * 车辆列表项
 */
public class CarProduct extends MoodsListBean {
	private String scannum;

	public String getScannum() {
		return scannum;
	}

	public void setScannum(String scannum) {
		this.scannum = scannum;
	}
}
