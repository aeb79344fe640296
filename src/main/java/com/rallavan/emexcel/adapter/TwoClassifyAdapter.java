/*
 * Shows each GoodsCategory in the list as a row with its category text and image. Tapping a row
 * opens ProductCateListActivity with that category's name and id. Rows are recycled through
 * convertView, and getItem and getContext come from THBaseAdapter.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductCateListActivity;
import com.rallavan.emexcel.bean.GoodsCategory;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.uicontroller.UIControler;

import java.util.List;

/**
 * 分类页右边的二级分类，点一项打开该分类的商品列表
 */
public class TwoClassifyAdapter extends THBaseAdapter<GoodsCategory> {

	public TwoClassifyAdapter(Context context, List<GoodsCategory> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered. Passing parent with attachToRoot
			// false gives the row the parent's layout params without adding it twice.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_two_classify_layout, parent, false);
		}
		final GoodsCategory bean = getItem(position);
		((TextView) convertView.findViewById(R.id.item_two_classify_textview)).setText(bean.getCategory());
		// The mimg value goes through RequestUtil.getImgUrl before loading, and the zhanwei_zheng
		// drawable is shown if the load fails.
		Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getMimg())).error(R.drawable.zhanwei_zheng)
				.into((ImageView) convertView.findViewById(R.id.item_two_classify_cirImage));
		// A fresh listener is set on every bind, so a recycled row always opens the category it
		// now shows, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("product", bean.getCategory());
				bundle.putString("id", bean.getId());
				UIControler.intentActivity(getContext(), ProductCateListActivity.class, bundle, false);
			}
		});
		return convertView;
	}
}
