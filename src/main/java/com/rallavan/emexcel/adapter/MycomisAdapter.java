/*
 * Binds each MycomisBean in the inherited list to a row that shows the row's position, the signed
 * amount, the remark and the created time. A row is inflated once. Its views are cached in a
 * Viewholder kept as the row's tag, so later binds only rewrite the text.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.MycomisBean;

import java.util.List;

public class MycomisAdapter extends THBaseAdapter<MycomisBean> {

	public MycomisAdapter(Context context, List<MycomisBean> list) {
		super(context, list);

	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		View view = converView;
		// 1.拿到控件
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_mycomis_lv, parent, false);

		}
		// A recycled row already carries its holder as the tag, so the findViewById lookups run
		// only for a freshly inflated row.
		Viewholder holder = (Viewholder) view.getTag();
		if (holder == null) {
			holder = new Viewholder(view);
			view.setTag(holder);
		}
		final MycomisBean bean = getList().get(position);
		// The index is the zero-based adapter position, so the first row reads 0.
		holder.mIndex.setText(position + "");
		// Both the text and the colour are set on every bind, so a recycled row never keeps the
		// previous row's colour. For example, -5 shows as "-5" in red, and 0 shows as "0" in
		// green.
		if (bean.getAmount() < 0) {
			holder.mPrice.setText(bean.getAmount() + "");
			holder.mPrice.setTextColor(Color.RED);
		} else {
			holder.mPrice.setText(bean.getAmount() + "");
			holder.mPrice.setTextColor(Color.GREEN);
		}
		holder.mRemark.setText(bean.getRemark());
		holder.mTime.setText(bean.getCreated());

		return view;
	}

	class Viewholder {

		TextView mIndex;
		TextView mPrice;
		TextView mRemark;
		TextView mTime;

		public Viewholder(View view) {
			mIndex = (TextView) view.findViewById(R.id.index);
			mPrice = (TextView) view.findViewById(R.id.money);
			mTime = (TextView) view.findViewById(R.id.time);
			mRemark = (TextView) view.findViewById(R.id.remark);
		}

	}

}
