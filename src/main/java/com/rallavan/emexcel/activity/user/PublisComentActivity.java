/*
 * Screen for posting an evaluation of an order. The order id and an optional goods image path
 * arrive in the "Bundle" extra. Pressing send checks that the trimmed text is not empty, then send
 * posts the user id and token from "user_login_file", the order id, the text and the rating as a
 * whole number. A loading dialog covers the request until either callback dismisses it.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表评价：订单id与商品图片由"Bundle"传入
 */
public class PublisComentActivity extends AppBaseActivity implements View.OnClickListener {
	private EditText mContent;
	private RatingBar mDescribe;
	private ImageView mImg;
	private String id;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_publiscoment_layout);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mImg = (ImageView) findViewById(R.id.img);
		mContent = (EditText) findViewById(R.id.context);
		mDescribe = (RatingBar) findViewById(R.id.ratingbar_describe);
		findViewById(R.id.mSend).setOnClickListener(this);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("发表评价");
		// The caller must provide "id", the order sent as oid. "m_img" is optional, and the image
		// view keeps its layout content when it is empty.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		id = bundle.getString("id");
		if (!StringUtils.isEmpty(bundle.getString("m_img"))) {
			Picasso.with(this).load(RequestUtil.getImgUrl(bundle.getString("m_img"))).resize(300, 180)
					.error(R.drawable.zhanwei_zheng).into(mImg);
		}
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.mSend:
			// Whitespace-only input counts as empty, so it is rejected here and send is never
			// called with blank text.
			if (StringUtils.isEmpty(mContent.getText().toString().trim())) {
				ToastUtil.toast(this, "请输入评价内容");
			} else {
				send();
			}
			break;
		}
	}

	private void send() {
		// The dialog is created before the request and dismissed in both the success and the error
		// callbacks, so it cannot stay on screen once a reply or failure arrives.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在提交评价。。");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
		map.put("oid", id);
		map.put("eval_text", mContent.getText().toString().trim());
		// The rating is truncated to an int, so a rating of 3.5 is sent as "3".
		map.put("similarity_score", String.valueOf((int) mDescribe.getRating()));
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl("/order/api/evaluate"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						// Only a response that HttpStatusUtil accepts closes the screen. Otherwise
						// the server's "message" is shown and the user can edit the text and
						// retry.
						if (HttpStatusUtil.isSucceed(PublisComentActivity.this, response)) {
							ToastUtil.toast(PublisComentActivity.this, "评价成功");
							finish();
						} else {
							ToastUtil.toast(PublisComentActivity.this, response.optString("message"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, map);
		SingleRequestQueue.getInstance(this).add(request);
	}
}
