/*
 * Shows one car listing. extId and the title arrive in the "Bundle" extra. loadData posts the id
 * to the detail endpoint, and showDetail fills the text views, the avatar and an image pager from
 * the response's "result" object. The phone button dials the "linkphone" value from that response.
 * The like button requires a stored login token: without one it opens the login screen, and with
 * one it posts a collection request of type "car". The page counter reads mImageViews, which only
 * exists once showDetail has run.
 */
package com.rallavan.emexcel.activity.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.adapter.ViewPagerAdapter;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆详情
 */
public class CarDetailActivity extends AppBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private TextView mNumber, mTvLocation, mTvScanner, mTvDetail, mTvName, mTvPublish, mTvUserLocation, mTvPrice;
	private CircleImage mAvatar;
	/**
	 * Holds one ImageView per entry of the response's "imgs" array, built in showDetail. It is
	 * null until the detail response arrives, and onPageSelected reads its length.
	 */
	private ImageView[] mImageViews;
	private String extId;
	/**
	 * Filled from "linkphone" in showDetail. Before the response arrives, or when that key is
	 * empty, the phone button shows a toast instead of dialing.
	 */
	private String mPhone;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_detail);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mViewPager = (ViewPager) findViewById(R.id.car_detail_viewpager);
		mNumber = (TextView) findViewById(R.id.number);
		mTvLocation = (TextView) findViewById(R.id.car_detail_location);
		mTvScanner = (TextView) findViewById(R.id.car_detail_scanner);
		mTvDetail = (TextView) findViewById(R.id.car_detail_detail);
		mAvatar = (CircleImage) findViewById(R.id.img_av);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPublish = (TextView) findViewById(R.id.textView1);
		mTvUserLocation = (TextView) findViewById(R.id.car_detail_user_location);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		findViewById(R.id.car_detail_like).setOnClickListener(this);
		findViewById(R.id.car_detail_phone).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initVariables() {
		// The caller must supply a "Bundle" extra with "extId", which is used as the detail id and
		// as gid when liking, and with "title" for the title bar.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		extId = bundle.getString("extId");
		mCenterText.setText(bundle.getString("title"));
	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", extId);
		SingleRequestQueue.getInstance(this).add(new JsonObjectPostRequest(RequestUtil.getRequestUrl("/carinfo/api/detail"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (HttpStatusUtil.isSucceed(getContext(), response)) {
							showDetail(response.optJSONObject("result"));
						}
					}
				}, null, map));
	}

	private void showDetail(JSONObject car) {
		mTvPrice.setText("￥" + car.optString("price"));
		mTvDetail.setText(car.optString("description"));
		mTvLocation.setText(car.optString("location"));
		mTvScanner.setText(car.optString("scannum") + "次浏览");
		mTvName.setText(car.optString("username"));
		mTvPublish.setText(car.optString("publishnum") + " 发布");
		mTvUserLocation.setText(car.optString("userlocation"));
		mPhone = car.optString("linkphone");
		// The avatar path from the response is turned into a full URL by RequestUtil, and a
		// placeholder drawable is shown if loading fails.
		Picasso.with(this).load(RequestUtil.getImgUrl(car.optString("avatar"))).error(R.drawable.zhanwei_zheng).into(mAvatar);
		JSONArray imgs = car.optJSONArray("imgs");
		mImageViews = new ImageView[imgs.length()];
		// Picasso loads each image asynchronously, resized to 450 by 300 and center-cropped, so
		// the pager can be filled before any picture has arrived.
		for (int i = 0; i < imgs.length(); i++) {
			mImageViews[i] = new ImageView(this);
			mImageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(this).load(RequestUtil.getImgUrl(imgs.optString(i))).resize(450, 300)
					.error(R.drawable.zhanwei_big).into(mImageViews[i]);
		}
		mViewPager.setAdapter(new ViewPagerAdapter(mImageViews));
		// Setting an adapter does not report the first page through onPageSelected, so it is
		// called by hand to show the counter at once; with 3 images it shows "1/3".
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.car_detail_phone:
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtil.toast(this, "获取号码失败");
			} else {
				// ACTION_DIAL opens the dialer with the number filled in and leaves the user to
				// place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone)));
			}
			break;
		case R.id.car_detail_like:
			// The token and user id are read from the "user_login_file" preferences. An empty
			// token means no login, so the code opens the login screen and breaks before building
			// the request.
			String token = SharedPfUtils.getDatas(this, "user_login_file", 0, "token");
			if (TextUtils.isEmpty(token)) {
				UIControler.intentActivity(this, LoginActivity.class, false);
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
			map.put("gid", extId);
			map.put("token", token);
			map.put("type", "car");
			SingleRequestQueue.getInstance(this).add(new JsonObjectPostRequest(RequestUtil.getRequestUrl("/userCollection/api/add"),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// On success the toast confirms the item was added; otherwise it shows
							// the server's "message" text.
							ToastUtil.toast(getContext(), HttpStatusUtil.isSucceed(getContext(), response) ? "已加入感兴趣"
									: response.optString("message"));
						}
					}, null, map));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, and position + 1 is added as ints before the string is joined:
		// page index 2 of 5 images shows "3/5".
		mNumber.setText(position + 1 + "/" + mImageViews.length);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
