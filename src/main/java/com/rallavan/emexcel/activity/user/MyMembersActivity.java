/*
 * Shows one member's profile and a paged grid of that member's lower-level members, loaded from
 * the getMemberInfo API. initVariables reads the starting id from the intent and asks for page 1.
 * Each response replaces the profile bean and appends the returned firstUsers to the shared beans
 * list, which the adapter built in onStart displays. The "add" view asks for the next page of the
 * same member, and the adapter callback restarts at page 1 for a tapped member, while failed
 * requests step pagerNumber back.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MymebAdapter;
import com.rallavan.emexcel.bean.MymBeantwo;
import com.rallavan.emexcel.bean.MymebBean;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.RoundImageView;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的成员
 */
public class MyMembersActivity extends AppBaseActivity implements
		View.OnClickListener {

	// 列表数据
	private List<MymBeantwo> beans;

	// 详情数据
	private MymebBean bean;
	
	// 加载更多
	private TextView add;
	private TextView mData, mNextData;// member_data
	private TextView mName, mSex, mPhone, mAdress, mTime;
	private CircleImage mAvater;
	// 当前页
	private int pagerNumber = 1;
	// id
	private String meberId;

	private GridView gView;
	private MymebAdapter adapter;
	private RoundImageView mImgSendMessage;// img_send_message 发送消息
	private RoundImageView mTradingRecord;//img_trading_record 交易记录
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_ambers_layout);
		mImgSendMessage = (RoundImageView) findViewById(R.id.img_send_message);
		mTradingRecord = (RoundImageView) findViewById(R.id.img_trading_record);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("成员介绍");
		mLeftImage.setOnClickListener(this);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(this);
		gView = (GridView) findViewById(R.id.gridview);

		mData = (TextView) findViewById(R.id.member_data);// member_data
		mNextData = (TextView) findViewById(R.id.next_data);

		mName = (TextView) findViewById(R.id.name);
		mSex = (TextView) findViewById(R.id.sex);
		mPhone = (TextView) findViewById(R.id.phone);
		mAdress = (TextView) findViewById(R.id.adress);
		mTime = (TextView) findViewById(R.id.time);
		mAvater = (CircleImage) findViewById(R.id.avater1);

		// Placeholders so clicks and the adapter have non-null targets before the first response;
		// bean is later replaced by the parsed result, but beans stays this one list instance,
		// only cleared or appended to.
		bean = new MymebBean();
		beans = new ArrayList<MymBeantwo>();
	}

	@Override
	protected void initVariables() {
		mImgSendMessage.setOnClickListener(this);
		mTradingRecord.setOnClickListener(this);
		// 获取传值
		meberId = getIntent().getBundleExtra("Bundle").getString("id");
		getData(meberId + "", pagerNumber);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Each onStart builds a fresh adapter over the same beans list and registers the callback
		// again, so earlier pages stay on screen.
		adapter = new MymebAdapter(this, beans);
		gView.setAdapter(adapter);
		adapter.setCallBack(new MymebAdapter.CallBack() {
			// 传递会员ID点下级成员查询
			@Override
			public void chuanzhi(String id) {
				// Tapping a lower-level member replaces meberId and shows only that member's
				// sub-members from page 1, so later "load more" clicks page through that member.
				meberId = id;
				pagerNumber = 1;
				// Clearing and pushing the empty list blanks the grid at once; without it,
				// paresJson would append the new member's children after the old ones.
				beans.clear();
				adapter.upData(beans);
				if (meberId != null) {
					if (meberId != null)
						getData(meberId + "", pagerNumber);
				}

			}
		});
	}

	/**
	 * Inside the listeners pagerNumber is this request's page, while
	 * MyMembersActivity.this.pagerNumber is the field later clicks read. Example: after two "add"
	 * clicks the field is 3; if page 3 fails, 3 > 1 so the field drops to 2 and the next click
	 * asks for page 3 again.
	 */
	private void getData(String id, int pagerNumber) {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(
				MyMembersActivity.this, "正在加载中。。");
		String url = "/community/api/getMemberInfo";
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						if (paresJson(response)) {
							adapter.upData(beans);
						} else if (pagerNumber > 1) {
							// A failed "load more" gives its page back, so the next click asks again.
							MyMembersActivity.this.pagerNumber--;
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						if (pagerNumber > 1) {
							MyMembersActivity.this.pagerNumber--;
						}
					}
				}, getmap(id, pagerNumber));
		SingleRequestQueue.getInstance(this).add(jsonObjectPostRequest);

	}

	private void getBind() {
		mData.setText(bean.getRealname() + "的资料");
		mNextData.setText(bean.getRealname() + "的下级成员");
		mName.setText(bean.getRealname());
		if (bean.getGender().equals("0")) {
			mSex.setText("男");
		} else if (bean.getGender().equals("1")) {
			mSex.setText("女");
		} else {
			mSex.setText("保密");
		}
		mPhone.setText(bean.getMobile());
		mAdress.setText(bean.getAddress());
		mTime.setText(bean.getRegTime());
		mAvater.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String imgUrl = bean.getAvatar();
		// With an empty URL the avatar view is left as it was; otherwise Picasso loads it resized
		// to 300x180 and shows zhanwei_zheng on failure.
		if (!StringUtils.isEmpty(imgUrl)) {
			Picasso.with(this).load(imgUrl).resize(300, 180)
					.error(R.drawable.zhanwei_zheng).into(mAvater);
		}
	}

	private Map<String, String> getmap(String id, int pagerNumber) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// pageNumber goes out as text, starting at 1 and rising by one per "add" click; pageSize
		// is 12 for every request.
		map.put("pageNumber", pagerNumber + "");
		map.put("pageSize", "12");
		return map;
	}

	// 解析数据
	private boolean paresJson(JSONObject object) {
		// A false return makes the caller skip the adapter refresh and roll back any page above 1.
		if (!HttpStatusUtil.isSucceed(this, object)) {
			return false;
		}
		// Detail and list are parsed in separate try blocks so a JSONException in one still lets
		// the other run; once the status check passes the method returns true, so the grid
		// refreshes and the page number is kept.
		try {
			bean = JSON.parseObject(object.getJSONObject("result").toString(),
					MymebBean.class);

			getBind();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// addAll appends, so pages pile up in beans; only the chuanzhi callback empties it.
			beans.addAll(JSON.parseArray(
					object.getJSONObject("result").getJSONArray("firstUsers")
							.toString(), MymBeantwo.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// The page is advanced before the request; getData's listeners step it back if that
			// page fails.
			pagerNumber++;
			getData(meberId + "", pagerNumber);
			break;
		case R.id.left:
			finish();
			break;
		case R.id.img_send_message:{
			//点击发送消息
			// Until the member detail has loaded the placeholder bean has no id, and there is no
			// member to open yet.
			if (bean.getId() == null)
				break;
			Bundle bundle = new Bundle();
			int beanId = Integer.parseInt(bean.getId());
			bundle.putInt("id", beanId);
					
			UIControler.intentActivity(this, SendMessageActivity.class, bundle, false);
			  
		}
			break;
		case R.id.img_trading_record:{
			//交易记录
			if (bean.getId() == null)
				break;
			Bundle bundle = new Bundle();
			int beanId = Integer.parseInt(bean.getId());
			bundle.putInt("id", beanId);
			
			UIControler.intentActivity(this, TradingRecordActivity.class, bundle, false);
		}
			break;

		default:
			break;
		}

	}
}
