/*
 * Serializable holder for one address: an int id plus contact, phone, province, city, area and
 * detail Strings. Being Serializable, an instance can go through Java serialization, for example
 * as a Bundle extra.
 */
package com.rallavan.emexcel.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AdressBean implements Serializable {
	/**
	 * Being an int, an id that is never set reads as 0 rather than null.
	 */
	private int id;
	private String contacts;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String detail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
