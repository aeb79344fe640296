/*
 * Binds product reviews to list rows. Each row shows the reviewer's avatar, name, text and time, a
 * grid of the review's pictures, and one heart icon per point of its similarity score. The
 * pictures come from a comma-separated string, which is split and filtered into a URL list. The
 * grid gets a NoScrollGridAdapter over that list, and tapping a cell hands the same list and the
 * tapped index to imageBrower, which opens the picture pager.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ImagePager1Activity;
import com.rallavan.emexcel.bean.BabyEvaluation;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.ui.NoScrollGridView;
import com.rallavan.library.ui.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class ProductPinJiaAdapter extends THBaseAdapter<BabyEvaluation> {
	/**
	 * @param context ：上下文
	 * @param list ：list集合
	 */
	public ProductPinJiaAdapter(Context context, List<BabyEvaluation> list) {
		super(context, list);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_pinjia, parent, false);
		}
		// A row view inflated just above has no tag yet, so its ViewHolder is built once here and
		// reused whenever the view is recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		BabyEvaluation pingjia = getList().get(position);
		//加载图片用的Picasso库
		Picasso.with(getContext()).load(RequestUtil.getImgUrl(pingjia.getAvatar())).into(holder.img_avater);
		Picasso.with(getContext()).load(RequestUtil.getImgUrl(pingjia.getAvatar())).error(R.drawable.userinfo_atter).into(holder.img_avater);
		holder.tv_name.setText(pingjia.getRealname());
		holder.tv_content.setText(pingjia.getEval_text());
		holder.tv_time.setText(pingjia.getEval_time());
		String icon = pingjia.getEval_imgs();
		// Empty pieces are dropped below, so "a.jpg,,b.jpg" yields two URLs and an empty string
		// yields none; String.split already discards trailing empty pieces.
		String[] iconUrls= icon.split(",");
		int length = iconUrls.length;
		final ArrayList<String> imageUrls=new ArrayList<String>();
		for(int i=0;i<length;i++){
		    if(!TextUtils.isEmpty(iconUrls[i])){
		    	imageUrls.add(iconUrls[i]);
		    }
		}
		// With no pictures the grid's adapter is cleared and the grid is hidden, so a recycled row
		// cannot show another review's images.
		if (imageUrls.size() == 0) {
			holder.gridView.setAdapter(null);
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			NoScrollGridAdapter adapter = new NoScrollGridAdapter(getContext(), imageUrls);
			holder.gridView.setAdapter(adapter);
		}
		// The listener is replaced on every bind so it captures this row's URL list rather than
		// one from an earlier binding of the same view.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, imageUrls);
			}

		});
		// Recycled rows still hold the hearts of their previous review, so these are removed
		// first. A score of 3 then adds three w-by-w hearts, each with a left margin, and a score
		// of 0 or less adds none.
		holder.linearLayout.removeAllViews();
		int star =pingjia.getSimilarity_score();
		for (int i = 0; i < star; i++) {
			ImageView child = new ImageView(getContext());
			int w = getContext().getResources().getDimensionPixelSize(R.dimen.star);
			int margin = getContext().getResources().getDimensionPixelSize(R.dimen.star_margin);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
			p.leftMargin = margin;
			child.setImageResource(R.drawable.heart);
			holder.linearLayout.addView(child, p);
		}
		return convertView;
	}
	/**
	 * 商品图片放大功能
	 * @param position
	 * @param imageUrls
	 */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
    	// The pager receives every picture of the review plus the tapped grid index, not just the
    	// one tapped URL.
    	Intent intent = new Intent(getContext(), ImagePager1Activity.class);
    	intent.putExtra("image_urls", imageUrls);
    	intent.putExtra("image_index", position);
    	getContext().startActivity(intent);
		
	}
	class ViewHolder {
		public ViewHolder(View v) {
			img_avater = (CircleImage) v.findViewById(R.id.evaluation_head_image);
			tv_name = (TextView) v.findViewById(R.id.evaluation_tv_name);
			tv_time = (TextView) v.findViewById(R.id.evaluation_tv_time);
			tv_content = (TextView) v.findViewById(R.id.evaluation_tv_content);
			linearLayout = (LinearLayout) v.findViewById(R.id.evaluation_linerLayout);
			gridView = (NoScrollGridView) v.findViewById(R.id.gridview);
		}

		CircleImage img_avater;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		LinearLayout linearLayout;
		private NoScrollGridView gridView;

	}
}
