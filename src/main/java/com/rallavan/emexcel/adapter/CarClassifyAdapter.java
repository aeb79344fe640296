/*
 * List adapter for car categories. Each row reuses a recycled view when one is given, or inflates
 * item_classify, and shows the category text of the item at that position from the base class's
 * list.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.Classify;

import java.util.List;

/**
 * 车辆分类列表适配器
 */
public class CarClassifyAdapter extends THBaseAdapter<Classify> {

	public CarClassifyAdapter(Context context, List<Classify> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated only when no recycled view is passed in, and every recycled view has
		// its text overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classify, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_classify_tv)).setText(getList().get(position).getCategory());
		return convertView;
	}
}
