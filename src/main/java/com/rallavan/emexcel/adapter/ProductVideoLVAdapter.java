/*
 * Binds a list whose rows each show up to two products side by side. Every list item is a
 * SparseArray in which key 1 fills the left cell and key 2 the right one. A missing key leaves its
 * cell invisible. A present key gets its name, a 300 by 200 thumbnail and an ItemClick listener
 * built around that product.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.ProductVideoLVBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class ProductVideoLVAdapter extends THBaseAdapter<SparseArray<ProductVideoLVBean>> {
	public ProductVideoLVAdapter(Context context, List<SparseArray<ProductVideoLVBean>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_video_lv, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		SparseArray<ProductVideoLVBean> array = getList().get(position);
		// Keys other than 1 and 2 are never read, so a SparseArray holding more entries still
		// shows at most two products.
		ProductVideoLVBean bean1 = array.get(1);
		if (bean1 != null) {
			holder.framelayout1.setVisibility(View.VISIBLE);
			holder.image1.setOnClickListener(new ItemClick(bean1));
			holder.product_name1.setText(bean1.getName());
			// Without a Mimg no load is started, and the ImageView is cleared so a recycled row
			// does not show, or still receive, another product's picture.
			if (!StringUtils.isEmpty(bean1.getMimg())) {
				Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean1.getMimg())).resize(300,200).into(holder.image1);
			} else {
				Picasso.with(getContext()).cancelRequest(holder.image1);
				holder.image1.setImageDrawable(null);
			}
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the layout.
			holder.framelayout1.setVisibility(View.INVISIBLE);
		}
		ProductVideoLVBean bean2 = array.get(2);
		if (bean2 != null) {

			holder.framelayout2.setVisibility(View.VISIBLE);
			holder.image2.setOnClickListener(new ItemClick(bean2));
			holder.product_name2.setText(bean2.getName());
			if (!StringUtils.isEmpty(bean2.getMimg())) {
				Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean2.getMimg())).resize(300,200).into(holder.image2);
			} else {
				Picasso.with(getContext()).cancelRequest(holder.image2);
				holder.image2.setImageDrawable(null);
			}
		} else {
			holder.framelayout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	/**
	 * Looks up each cell's views once per inflated row; the holder is then reused through the
	 * view's tag.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			framelayout1 = (FrameLayout) view.findViewById(R.id.fram1);
			framelayout2 = (FrameLayout) view.findViewById(R.id.fram2);
			image1 = (ImageView) view.findViewById(R.id.image1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			product_name1 = (TextView) view.findViewById(R.id.product_name1);
			product_name2 = (TextView) view.findViewById(R.id.product_name2);
		}
		//声明控件
		FrameLayout framelayout1;
		FrameLayout framelayout2;
		ImageView image1;
		ImageView image2;
		TextView product_name1;
		TextView product_name2;
		
	}
	/**
	 * Click handler tied to one product. A new one is made on each bind, so a recycled image
	 * always refers to the product currently shown in it.
	 */
	class ItemClick implements View.OnClickListener {

		ProductVideoLVBean bean;

		public ItemClick(ProductVideoLVBean pvbean) {
			this.bean = pvbean;
		}

		@Override
		public void onClick(View v) {
			// Builds a Bundle holding the product's full video URL, resolved by
			// RequestUtil.getRequestUrl from its Mvideo path, under the key "videoUrl".
			Bundle b = new Bundle();
			b.putString("videoUrl", RequestUtil.getRequestUrl(bean.getMvideo()));
		}
		
		
	}
}
