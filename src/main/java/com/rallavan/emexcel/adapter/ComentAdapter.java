/*
 * Binds order items in a comment list to rows. Each row shows the product name and HTML
 * description, the re_total amount beside a struck-through total, the buyer's name, an avatar and
 * a goods picture. The comment button opens PublisComentActivity with the order id and goods
 * image. Tapping the product block opens ProductDetailActivity, but only for items whose flag is
 * 1. Both pictures fall back to a placeholder when their path is empty, and any load still aimed
 * at the recycled view is cancelled.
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
import com.rallavan.emexcel.activity.user.PublisComentActivity;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class ComentAdapter extends THBaseAdapter<OrderPmentBean>{

	public ComentAdapter(Context context, List<OrderPmentBean> list) {
		super(context, list);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.order_comment_listview, parent, false);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		final OrderPmentBean bean = getList().get(position);
		// An empty description shows "" instead of passing through Html.fromHtml.
		holder.cpdescripace.setText(StringUtils.isEmpty(bean.getDescription()) ? "" : Html.fromHtml(bean.getDescription()));
		// Amounts are shown as returned with ￥ appended, so a re_total of 99 shows 99￥. re_total
		// goes to cprice_totle, and total goes to the struck-through cprice.
		holder.cprice_totle.setText(bean.getRe_total()+"￥");
		holder.cprice.setText(bean.getTotal()+"￥");
		holder.cpname.setText(bean.getName());
		holder.username.setText(bean.getRealname());
		// The strike-through is set on every bind, so it also holds on recycled rows.
		holder.cprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
		if(!StringUtils.isEmpty(bean.getAvatar())){
			// The avatar path gets a leading "/" before getImgUrl, unlike the goods image. Both
			// pictures are resized to 300x180.
			Picasso.with(getContext())
			.load(RequestUtil.getImgUrl("/"+bean.getAvatar()))
			.resize(300,180)
			.into(holder.maomi);
		}else{
			// A recycled row must not keep, or still receive, another order's picture.
			Picasso.with(getContext()).cancelRequest(holder.maomi);
			holder.maomi.setImageResource(R.drawable.zhanwei_zheng);
		}
		if(!StringUtils.isEmpty(bean.getGoods_img())){
			Picasso.with(getContext())
			.load(RequestUtil.getImgUrl(bean.getGoods_img()))
			.resize(300,180)
			.error(R.drawable.zhanwei_zheng)
			.into(holder.imageView);
		}else{
			Picasso.with(getContext()).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.zhanwei_zheng);
		}
		
		holder.mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putString("m_img", bean.getGoods_img());
				//跳转到评论界面
				UIControler.intentActivity(getContext(), PublisComentActivity.class, bundle, false);
			}
		});
		// flag is parsed as an integer on each tap, and a non-numeric value throws
		// NumberFormatException in this handler.
		holder.linear_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到商品详情
				if(Integer.parseInt(bean.getFlag())==1){
					Bundle bundle=new Bundle();
					// goods_id is passed on in its int form, so "007" becomes "7", and a
					// non-numeric id throws NumberFormatException.
					int extId=Integer.parseInt(bean.getGoods_id());
					bundle.putString("extId", ""+extId);
					UIControler.intentActivity(getContext(), ProductDetailActivity.class, bundle, false);
				}
				
				
			}
		});
		return view;
	}

	class ViewHolder
	{
		 private TextView cpdescripace;
		 private  TextView cprice_totle;
		 private  TextView cpname;
		 private  TextView cprice;
		 private  TextView username;
		 private  TextView mCancle;
		 private  ImageView maomi;
		 private  ImageView imageView;
		 private LinearLayout linear_comment;

		public ViewHolder (View view)
		{
			cpdescripace=(TextView) view.findViewById(R.id.cpdescripace);
			cpname=(TextView) view.findViewById(R.id.cpname);
			cprice=(TextView) view.findViewById(R.id.cprice);
			cprice_totle=(TextView) view.findViewById(R.id.cprice_totle);
			username=(TextView) view.findViewById(R.id.username);
			mCancle=(TextView) view.findViewById(R.id.mCancle);
			maomi=(ImageView) view.findViewById(R.id.maomi);
			imageView=(ImageView) view.findViewById(R.id.img);
			linear_comment=(LinearLayout) view.findViewById(R.id.linear_comment);
		}
	}
}
