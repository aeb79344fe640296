/*
 * Adapter for the category list in the goods-list popup. Each row shows the category of its item.
 * A recycled view is reused when given, otherwise item_popupwindow_listview is inflated, and the
 * text is rewritten for every position so no stale text survives recycling.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.ProductClassify;

import java.util.List;

/**
 * 商品列表的分类弹窗
 */
public class ExpandaListViewAdapter extends THBaseAdapter<ProductClassify> {

	public ExpandaListViewAdapter(Context context, List<ProductClassify> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_popupwindow_listview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_popupwindow_classify_name)).setText(getItem(position).getCategory());
		return convertView;
	}
}
