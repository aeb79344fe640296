/*
 * Holds one record: a double amount, which defaults to 0.0, plus remark and created Strings.
 * created stays raw text with no date parsing.
 */
package com.rallavan.emexcel.bean;

/**
 * 佣金记录
 */
public class MycomisBean {
	private double amount;
	private String remark;
	private String created;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
