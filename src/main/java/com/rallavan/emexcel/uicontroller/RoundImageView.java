/*
 * Circular image view with nothing of its own beyond CircleImage's clipping to the inscribed
 * circle.
 */
package com.rallavan.emexcel.uicontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.rallavan.library.ui.CircleImage;

/**
 * 圆形图片
 */
public class RoundImageView extends CircleImage {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
