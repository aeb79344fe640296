/*
 * Plain LinearLayout subclass that adds nothing but the constructors used from code and from XML
 * layouts.
 */
package com.rallavan.emexcel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
