/*
 * Holds a single time String with a getter and setter.
 */
package com.rallavan.emexcel.bean;

/**
 * 可补签日期
 */
public class EntityClass {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
