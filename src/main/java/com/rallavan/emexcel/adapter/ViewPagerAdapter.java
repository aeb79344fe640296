/*
 * Adds nothing to HomeViewpagerAdapter and passes the ImageView array straight to its constructor.
 */
package com.rallavan.emexcel.adapter;

import android.widget.ImageView;

/**
 * 图片轮播适配器
 */
public class ViewPagerAdapter extends HomeViewpagerAdapter {

	public ViewPagerAdapter(ImageView[] imageViews) {
		super(imageViews);
	}
}
