package com.rallavan.emexcel.bean;

/**
 * 商品分类（弹窗）
 */
public class ProductClassify extends GoodsTypeBean {
}
