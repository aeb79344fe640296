/*
 * Binds products to list rows. Each row shows a 300 by 180 picture, the name, two prices each
 * suffixed with ￥, the number of buyers and the good-review count.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.ProductList;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

/**
 * 进入皮肤保护，进入后的适配器
 *
 */
public class SkinProtectionAdapter extends THBaseAdapter<ProductList> {
	/**
	 * @param context ：上下文
	 * @param list ：商品集合
	 */
	public SkinProtectionAdapter(Context context, List<ProductList> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_skin_protection_listview, parent, false);
		}
		// The holder is created once per inflated view and kept in its tag, so recycled rows skip
		// the findViewById lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		ProductList bean= getList().get(position);
		//加载产品图片
		if (!StringUtils.isEmpty(bean.getMimg())) {
			// No load is started when Mimg is empty; a load that fails shows the zhanwei_zheng
			// drawable.
			Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getMimg())).resize(300,180).error(R.drawable.zhanwei_zheng).into(holder.img_avater);
		}
		holder.tv_title.setText(bean.getName());
		holder.tv_price.setText(String.valueOf(bean.getPrice())+"￥");
		// The ￥ is appended inside String.valueOf here, which gives the same kind of text as the
		// line above.
		holder.tv_reprice.setText(String.valueOf(bean.getReprice()+"￥"));
		// The volume is followed by the text "人已购买", and the good-review count is prefixed with
		// "好评:".
		holder.tv_volume.setText(String.valueOf(bean.getVolume())+"人已购买");
		holder.tv_good.setText("好评:"+bean.getGood_eval());
		return convertView;
	}
	/**
	 * 缓存列表项控件的ViewHolder
	 */
	class ViewHolder {
		public ViewHolder(View v) {
			//控件实例化
			img_avater = (ImageView) v.findViewById(R.id.item_skin_protect_img_avatter);
			tv_title =(TextView)v.findViewById(R.id.tv_detail);
			tv_price =(TextView)v.findViewById(R.id.itme_skin_protect_price);
			tv_reprice =(TextView)v.findViewById(R.id.item_skin_protect_tv_reprice);
			tv_volume =(TextView)v.findViewById(R.id.item_skin_protect_tv_buyNumber);
			tv_good =(TextView)v.findViewById(R.id.item_skin_protect_tv_good);
		}
		//声明控件
		ImageView img_avater;
		TextView tv_title;
		TextView tv_price;
		TextView tv_reprice;
		TextView tv_volume;
		TextView tv_good;
	}
}
