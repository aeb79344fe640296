/*
 * GridView measured to the full height of its rows, so it never scrolls on its own inside a
 * scrolling parent.
 */
package com.rallavan.emexcel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 高度按全部内容测量的GridView，可嵌套在滚动布局中 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a bound shifted to fit a MeasureSpec's size bits lets every row count
		// toward the height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
