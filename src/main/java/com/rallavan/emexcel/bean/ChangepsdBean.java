package com.rallavan.emexcel.bean;

/**
 * 修改地址（未用到成员）
 */
public class ChangepsdBean {
}
