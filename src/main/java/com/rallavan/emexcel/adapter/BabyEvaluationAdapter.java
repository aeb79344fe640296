/*
 * Binds product reviews to list rows: the reviewer's avatar, name, text and time, a grid of review
 * photos and a row of heart icons. The photo list comes from the comma-separated eval_imgs string
 * with empty pieces dropped. The grid is hidden when no photos remain, and tapping a photo opens
 * ImagePager1Activity at that photo's index in the same list. One heart per point of
 * similarity_score goes into a layout that is cleared on each bind, so recycled rows never carry
 * extra hearts.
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

/**
 * 产品点评的ListView的适配器
 */
public class BabyEvaluationAdapter extends THBaseAdapter<BabyEvaluation>
{
	public BabyEvaluationAdapter(Context context, List<BabyEvaluation> list)
	{
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_pinjia, parent, false);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		// The holder does not look up this layout, so it is fetched on every bind. removeAllViews
		// drops the hearts a recycled row still holds before new ones are added.
		holder.linearLayout=(LinearLayout) view.findViewById(R.id.evaluation_linerLayout);
		holder.linearLayout.removeAllViews();
		final BabyEvaluation bean = getList().get(position);
		
		Picasso.with(getContext())
		.load(RequestUtil.getImgUrl(bean.getAvatar()))
		.into(holder.img_avater);
		Picasso.with(getContext())
		.load(RequestUtil.getImgUrl(bean.getAvatar()))
		.error(R.drawable.userinfo_atter)
		.into(holder.img_avater);
		holder.tv_name.setText(bean.getRealname());
		holder.tv_content.setText(bean.getEval_text());
		holder.tv_time.setText(bean.getEval_time());
		
		// Example: "a.jpg,,b.jpg" splits into three pieces and yields two URLs. split drops
		// trailing empty pieces, so "a.jpg," yields one URL, and "" gives a single empty piece and
		// so no URLs.
		String[] str=bean.getEval_imgs().split(",");
		int len=str.length;
		final ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i <len; i++) {//删除从接口返回数据中的多余在 数据
			
			if(!TextUtils.isEmpty(str[i])){
				imageUrls.add(str[i]); 
			}
		}
       if(imageUrls.size()==0){		
    	   
			holder.gridView.setVisibility(View.GONE);
			holder.gridView.setAdapter(null);//防止被复用
			
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			NoScrollGridAdapter gridViewAdapter = new NoScrollGridAdapter(getContext(), imageUrls);
			holder.gridView.setAdapter(gridViewAdapter);
		
		}
		//给每一个图片设置点击事件 
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, imageUrls);
					
				}
			});
		// A score of 3 adds three hearts; a score of zero or less adds none.
		for(int i=0;i<bean.getSimilarity_score();i++){
			ImageView imageView=new ImageView(getContext());
			int widthHeight=getContext().getResources().getDimensionPixelSize(R.dimen.star);
			int margin=getContext().getResources().getDimensionPixelSize(R.dimen.star_margin);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight, widthHeight);
			params.leftMargin=margin;
			imageView.setImageResource(R.drawable.heart);
			holder.linearLayout.addView(imageView, params);
		}
		
		return view;
	}
	

	/**
	 * The full URL list goes with the tapped index, so the viewer can page through all of this
	 * review's photos.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(getContext(), ImagePager1Activity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		getContext().startActivity(intent);
	}


	class ViewHolder
	{
		CircleImage img_avater;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		 private NoScrollGridView gridView;
		 LinearLayout linearLayout;

		public ViewHolder(View view)
		{
			img_avater = (CircleImage) view.findViewById(R.id.evaluation_head_image);
			tv_name = (TextView) view.findViewById(R.id.evaluation_tv_name);
			tv_time = (TextView) view.findViewById(R.id.evaluation_tv_time);
			tv_content = (TextView) view.findViewById(R.id.evaluation_tv_content);
			gridView = (NoScrollGridView) view.findViewById(R.id.gridview);
			
		}
	}
}
