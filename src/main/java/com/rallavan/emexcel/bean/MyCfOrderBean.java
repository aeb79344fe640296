/*
 * Serializable holder for one order row. gprice, num and freight are Strings while grePrice is a
 * double, so a line total needs parsing; for example num "2" and grePrice 15.5 give 2 × 15.5 =
 * 31.0.
 */
package com.rallavan.emexcel.bean;

import java.io.Serializable;

/**
 * 确认订单的一行（购物车结算）
 */
public class MyCfOrderBean implements Serializable {
	private String id;
	private String urealname;
	private String gname;
	private String gdesc;
	private String gimg;
	/**
	 * gprice is text here but a double in MyCartBean, so copying between them needs String.valueOf
	 * or Double.parseDouble.
	 */
	private String gprice;
	private double grePrice;
	private String num;
	private String freight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrealname() {
		return urealname;
	}

	public void setUrealname(String urealname) {
		this.urealname = urealname;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGdesc() {
		return gdesc;
	}

	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}

	public String getGimg() {
		return gimg;
	}

	public void setGimg(String gimg) {
		this.gimg = gimg;
	}

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public double getGrePrice() {
		return grePrice;
	}

	public void setGrePrice(double grePrice) {
		this.grePrice = grePrice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}
}
