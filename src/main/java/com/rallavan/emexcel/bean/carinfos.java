/*
 * Extends MoodsListBean with created and scannum Strings. scannum is declared again here because
 * CarProduct, a sibling, also adds it.
 */
package com.rallavan.emexcel.bean;

/**
 * 用户发布的车辆
 */
public class carinfos extends MoodsListBean {
	private String created;
	private String scannum;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getScannum() {
		return scannum;
	}

	public void setScannum(String scannum) {
		this.scannum = scannum;
	}
}
