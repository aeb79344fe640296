/*
 * Binds each MymBeantwo to a grid cell that shows the real name and registration time. A tap on a
 * cell is reported to the CallBack set through setCallBack, with that member's id as a string.
 * Cells reuse a viewholder kept as the view's tag.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.MymBeantwo;

import java.util.List;

public class MymebAdapter extends THBaseAdapter<MymBeantwo> {

	/**
	 * Read only when a cell is tapped, so it has to be set before the first tap reaches a cell.
	 */
	CallBack callBack;

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public MymebAdapter(Context context, List<MymBeantwo> list) {
		super(context, list);

	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		View view = converView;
		// 1.拿到控件
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_myemb_gv, parent, false);

		}
		viewholder holder = (viewholder) view.getTag();
		if (holder == null) {
			holder = new viewholder(view);
			view.setTag(holder);
		}
		final MymBeantwo bean = getList().get(position);
		holder.username.setText(bean.getRealname());
		holder.usertime.setText(bean.getRegTime());

		// A new listener is attached on every bind, so a recycled cell reports the member it shows
		// now, not the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callBack.chuanzhi(bean.getId() + "");

			}
		});

		return view;
	}

	/**
	 * chuanzhi receives the id converted with + "", so an id of 42 arrives as "42".
	 */
	public interface CallBack {
		public void chuanzhi(String uid);
	}

	class viewholder {

		private ImageView avater;
		private TextView username;
		private TextView usertime;

		public viewholder(View view) {
			avater = (ImageView) view.findViewById(R.id.avater);
			username = (TextView) view.findViewById(R.id.username);
			usertime = (TextView) view.findViewById(R.id.usertime);

		}

	}

}
