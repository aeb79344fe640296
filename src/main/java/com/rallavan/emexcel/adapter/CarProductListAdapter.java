/*
 * Binds car product items to list rows: picture, title, description, price, and a view count with
 * the 次浏览 suffix, such as 12次浏览 for a scannum of 12. Row views are recycled with a ViewHolder kept
 * in each view's tag.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.CarProduct;
import com.rallavan.emexcel.httputils.RequestUtil;

import java.util.List;

public class CarProductListAdapter extends THBaseAdapter<CarProduct>{

	public CarProductListAdapter(Context context, List<CarProduct> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.car_list_item, parent, false);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		
		CarProduct bean = getList().get(position);
		// When imgurl is empty no load is started, and a recycled row shows the placeholder
		// instead of another product's picture.
		if(!TextUtils.isEmpty(bean.getImgurl())){
			// A failed load falls back to the same placeholder used for an empty path.
			Picasso.with(getContext())
			.load(RequestUtil.getImgUrl(bean.getImgurl()))
			.error(R.drawable.zhanwei_zheng)
			.into(holder.imageView);
		}else{
			// Cancelling first stops a load still running for this view's previous product from
			// replacing the placeholder when it arrives.
			Picasso.with(getContext()).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.zhanwei_zheng);
		}
		holder.mTvName.setText(bean.getTitle());
		holder.mTvDetail.setText(bean.getDescription());
		// The price is shown exactly as the bean returns it, with no currency added.
		holder.mTvPrice.setText(bean.getPrice());
		holder.mTvScanner.setText(bean.getScannum()+"次浏览");
		return view;
	}

	class ViewHolder{
		private ImageView imageView;
		private TextView mTvName;
		private TextView mTvDetail;
		private TextView mTvPrice;
		private TextView mTvScanner;
		public ViewHolder(View view){
			imageView = (ImageView) view.findViewById(R.id.car_list_image);
			mTvName = (TextView) view.findViewById(R.id.car_list_name);
			mTvDetail = (TextView) view.findViewById(R.id.car_list_detail);
			mTvPrice = (TextView) view.findViewById(R.id.car_list_price);
			mTvScanner = (TextView) view.findViewById(R.id.car_list_scanner);
		}
	}
}
