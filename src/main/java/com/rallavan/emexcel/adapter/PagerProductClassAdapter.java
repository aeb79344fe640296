/*
 * Adapter for the first-level categories on the left of the category page. It shows each category
 * name and highlights the row whose position equals selection with red text on a light grey
 * background, drawing the others dark grey on white.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.GoodsCategory;

import java.util.List;

/**
 * 分类页左边的一级分类，选中的一项高亮
 */
public class PagerProductClassAdapter extends THBaseAdapter<GoodsCategory> {
	/**
	 * Defaults to 0, so the first row is highlighted before any call to setSelection.
	 */
	private int selection;

	public PagerProductClassAdapter(Context context, List<GoodsCategory> list) {
		super(context, list);
	}

	/**
	 * This only stores the position. The caller must also notify the adapter of a data change
	 * before the highlight moves on screen.
	 */
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pager_product_clssify_item, parent, false);
		}
		view.setText(getItem(position).getCategory());
		view.setTextColor(position == selection ? Color.RED : Color.DKGRAY);
		view.setBackgroundColor(position == selection ? Color.parseColor("#F2F2F2") : Color.WHITE);
		return view;
	}
}
