/*
 * Full-screen pager over the image paths passed in the "image_urls" extra, starting at
 * "image_index". Each page is an ImageView created when the pager asks for it, loaded with Picasso
 * from the path turned into a full URL, and removed when the pager drops it. The indicator text is
 * set once for the starting page and afterwards by the page listener.
 */
package com.rallavan.emexcel.activity.goods;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.httputils.RequestUtil;

import java.util.List;

/**
 * 评价图片大图浏览：image_urls 为相对路径，从 image_index 开始
 */
public class ImagePager1Activity extends Activity {
	private TextView indicator;
	private List<String> urls;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager1);
		// The extra must be a serializable List of relative path strings, since getCount and the
		// indicator read its size directly.
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so identity comparison is enough to
				// match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePager1Activity.this);
				Picasso.with(ImagePager1Activity.this).load(RequestUtil.getImgUrl(urls.get(position))).into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicator.setText(position + 1 + "/" + urls.size());
			}
		});
		// The start index defaults to 0. The indicator is set by hand because selecting the start
		// page may not call onPageSelected, for example when the index is already 0. Index 2 of 4
		// urls shows "3/4".
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		indicator.setText(index + 1 + "/" + urls.size());
	}
}
