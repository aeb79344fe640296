/*
 * Flow layout for evaluation tags. setTags replaces all children with one inflated TextView per
 * tag. place then walks the children left to right and starts a new line when the next one would
 * cross the right padding. onMeasure calls place only to get the height, and onLayout calls it to
 * position the children, so both passes use the same wrapping rule.
 */
package com.rallavan.emexcel.activity.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;

import java.util.List;

/**
 * 评价标签，一行放不下时换行
 */
public class TagListView extends ViewGroup {

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (Tag tag : tags) {
			TextView view = (TextView) View.inflate(getContext(), R.layout.tag, null);
			view.setText(tag.getTitle());
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Width is taken straight from the spec, and height is whatever the wrapped lines need.
		// This relies on measureChildren having run first, because place reads the measured sizes.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), place(MeasureSpec.getSize(widthMeasureSpec), false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** 逐个排放标签，返回所需高度 */
	private int place(int width, boolean layout) {
		// The gap, used both between tags and between lines, is four times the star_margin
		// dimension.
		int gap = getResources().getDimensionPixelSize(R.dimen.star_margin) * 4;
		int x = getPaddingLeft(), y = getPaddingTop(), line = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A tag wraps only when it is not the first on its line, so a tag wider than the row
			// still sits on its own line instead of leaving an empty one. With a width of 300, no
			// padding, a gap of 20 and tags 120 wide, tags go at x = 0 and 140, and the third (280
			// + 120 > 300) moves down.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				// The next line starts below the tallest child of the current line plus the gap.
				y += line + gap;
				line = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + gap;
			line = Math.max(line, h);
		}
		// Returns the top of the last line plus its tallest child plus the bottom padding. With no
		// tags that is just the top and bottom padding.
		return y + line + getPaddingBottom();
	}
}
