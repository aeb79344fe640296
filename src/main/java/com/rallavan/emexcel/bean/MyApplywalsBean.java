/*
 * Holds one double commission, which reads 0.0 until set.
 */
package com.rallavan.emexcel.bean;

/**
 * 可提现佣金
 */
public class MyApplywalsBean {
	private double commission;

	public double getCommission() {
		return commission;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}
}
