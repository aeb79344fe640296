/*
 * Adapter for trade notifications. Each row shows the title, content and num of its item from the
 * base list. A recycled row is reused, and all three text views are rewritten for every position.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.InformationCenter;

import java.util.List;

/**
 * 交易通知适配器
 */
public class InformationCenterAdapter extends THBaseAdapter<InformationCenter> {
	public InformationCenterAdapter(Context context, List<InformationCenter> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_information_center_listview, parent, false);
		}
		InformationCenter bean = getList().get(position);
		((TextView) convertView.findViewById(R.id.information_center_tv_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.information_center_tv_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.information_center_tv_num)).setText(bean.getNum());
		return convertView;
	}
}
