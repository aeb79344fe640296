/*
 * Grid adapter for evaluation images. Each item is a relative server path that RequestUtil turns
 * into a full URL, loaded by Picasso into an ImageView, with a placeholder on failure. A recycled
 * view is reused when given.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.httputils.RequestUtil;

import java.util.ArrayList;

/**
 * 评价图片的九宫格，图片为服务器的相对路径
 */
public class NoScrollGridAdapter extends THBaseAdapter<String> {

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		super(context, imageUrls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This works because item_gridview's root is an ImageView, so both recycled and newly
		// inflated views can be cast directly.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_gridview, parent, false);
		}
		Picasso.with(getContext()).load(RequestUtil.getImgUrl(getItem(position))).error(R.drawable.zhanwei_zheng).into(image);
		return image;
	}
}
