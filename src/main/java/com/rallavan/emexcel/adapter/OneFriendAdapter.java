/*
 * Binds each OneFriednBean to a grid cell with a round avatar, real name and registration time.
 * Tapping the cell's row layout opens MyMembersActivity, with the member's id in a Bundle under
 * "id". Cells inflate once and keep their views in a ViewHolder tag.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.user.MyMembersActivity;
import com.rallavan.emexcel.bean.OneFriednBean;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class OneFriendAdapter extends THBaseAdapter<OneFriednBean>{
	
	public OneFriendAdapter(Context context, List list) {
		super(context, list);
		
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		View view = converView;
		// 1.拿到控件
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_onefriend_gv, parent, false);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		final OneFriednBean bean = getList().get(position);
		
		// Name and time are set only when non-empty, so an empty value leaves whatever text the
		// cell already held. Neither getter may return null here.
		if(!bean.getRealname().isEmpty()) {
			holder.username.setText(bean.getRealname());
		}
		if(!bean.getRegTime().isEmpty()) {
			holder.usertime.setText(bean.getRegTime());
		}
		// The avatar is logged before the empty check, so getAvatar must not return null here, or
		// toString throws.
		LogUtil.i("json data imgimg", bean.getAvatar().toString());
		// An empty avatar starts no load and leaves the image view as it was.
		if(!StringUtils.isEmpty(bean.getAvatar())) {
			Picasso.with(getContext()).load(bean.getAvatar())
			.resize(300,180)
			.error(R.drawable.zhanwei_zheng)
			.into(holder.avater);
		}
		
		// The listener is rebuilt on every bind, so it captures the member currently shown in this
		// recycled cell.
		holder.line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String id = bean.getId();
				bundle.putString("id", id);
				UIControler.intentActivity(getContext(), MyMembersActivity.class, bundle, false);
			}
		});
		
		return view;
	}
	
	class ViewHolder{
		private CircleImage avater;
		private TextView username;
		private TextView usertime;
		private LinearLayout line;
		
		public ViewHolder(View view) {
			this.avater = (CircleImage) view.findViewById(R.id.avater);
			this.username = (TextView) view.findViewById(R.id.username);
			this.usertime = (TextView) view.findViewById(R.id.usertime);
			this.line = (LinearLayout) view.findViewById(R.id.line);
		}
	}

}
