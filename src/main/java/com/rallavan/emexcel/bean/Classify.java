package com.rallavan.emexcel.bean;

/**
 * 车辆分类
 */
public class Classify extends GoodsTypeBean {
}
