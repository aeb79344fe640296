package com.rallavan.emexcel.bean;

/**
 * 个人资料
 */
public class UserInfoBean {
}
