/*
 * Binds orders waiting to be shipped to list rows. Each row shows the description rendered from
 * HTML, the buyer's name and avatar, the product name and picture, and two prices. Tapping the
 * row's container opens the product detail screen, but only for orders whose flag parses to 1.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

/**
 * 订单-订单待发货适配器
 *
 */
public class ShippedAdapter extends THBaseAdapter<OrderPmentBean> {
	
	public ShippedAdapter(Context context, List<OrderPmentBean> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_shipped_listview,parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		// Final so the click listener created below can read this row's order.
		final OrderPmentBean bean = getList().get(position);
		// An empty description becomes "" instead of being passed to Html.fromHtml.
		holder.cpdescripace.setText(StringUtils.isEmpty(bean.getDescription()) ? "" : Html.fromHtml(bean.getDescription()));
		// Both amounts are suffixed with ￥; the plain total is the one drawn struck through,
		// beside the Re_total.
		holder.cprice_totle.setText(bean.getRe_total()+"￥");
		holder.cprice.setText(bean.getTotal()+"￥");
		holder.cpname.setText(bean.getName());
		holder.username.setText(bean.getRealname());
		holder.cprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (!StringUtils.isEmpty(bean.getAvatar())) {
				// Unlike the goods picture below, the avatar path is prefixed with "/" before
				// RequestUtil.getImgUrl builds its URL, and no error drawable is set for a failed
				// load.
				Picasso.with(getContext()).load(RequestUtil.getImgUrl("/" + bean.getAvatar())).resize(300,180).into(holder.maomi);
		} else {
				// A recycled row must not keep, or still receive, another order's picture.
				Picasso.with(getContext()).cancelRequest(holder.maomi);
				holder.maomi.setImageResource(R.drawable.zhanwei_zheng);
		}
		if (!StringUtils.isEmpty(bean.getGoods_img())) {
				Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGoods_img())).resize(300,180).error(R.drawable.zhanwei_zheng).into(holder.imageView);
		} else {
				Picasso.with(getContext()).cancelRequest(holder.imageView);
				holder.imageView.setImageResource(R.drawable.zhanwei_zheng);
		}
		holder.linearLayout_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer.parseInt throws NumberFormatException if the flag or the goods id is not
				// a plain integer. Any flag value other than 1 makes the tap do nothing.
				if (Integer.parseInt(bean.getFlag())==1) {
					Bundle bundle = new Bundle();
					// Parsing and re-joining normalizes the id, so "007" is passed on as "7".
					int id = Integer.parseInt(bean.getGoods_id());
					bundle.putString("extId", "" + id);
					UIControler.intentActivity(getContext(),
			        		ProductDetailActivity.class, bundle,
	                        false);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		private TextView cpdescripace;
		private TextView cpname;
		private TextView cprice;
		private TextView cprice_totle;
		private TextView username;
		private ImageView maomi;
		private ImageView imageView;
		private LinearLayout linearLayout_send;
		
		public ViewHolder(View view) {
			cpdescripace=(TextView) view.findViewById(R.id.cpdescripace);
			cpname=(TextView) view.findViewById(R.id.cpname);
			cprice=(TextView) view.findViewById(R.id.cprice);
			cprice_totle=(TextView) view.findViewById(R.id.cprice_totle);
			username=(TextView) view.findViewById(R.id.username);
			maomi=(ImageView) view.findViewById(R.id.maomi);
			imageView = (ImageView) view.findViewById(R.id.img);
			linearLayout_send = (LinearLayout) view.findViewById(R.id.linearLayout_wait_send);
		}
	}
}
