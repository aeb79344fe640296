package com.rallavan.emexcel.adapter;

/**
 * 商品详情弹窗内的适配器（只作字段类型，未使用）
 */
public class ProductPWGVAdapter {
}
