/*
 * Shows another user's profile header and their published cars, paged in a grid inside a
 * ScrollView with pull-to-refresh and load-more. The user id and request type arrive in the
 * launching Intent's "Bundle" extra and are sent with every request that getMap builds.
 * loadListData queues one POST, and its success callback clears caList for a replacing load.
 * parseListJson then appends the cars and fills the avatar, name, location and publish count from
 * the same "result" object, and judgePageNum advances mPagerNumber. The ScrollView is sent back to
 * the top on every onStart and after each replacing load.
 */
package com.rallavan.carservice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.adapter.UserGrideAdapter;
import com.rallavan.emexcel.bean.UserInfoDeail;
import com.rallavan.emexcel.bean.carinfos;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.ui.MyGridView;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends AppBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
	private MyGridView gridView;
	// 请求方式
	private String type,userid;
	// 页码
	private int mPagerNumber = 1;
	/**
	 * This is the same list instance the adapter was built on, and each response changes it in
	 * place before adapter.upData.
	 */
	private List<carinfos> caList;
	private UserGrideAdapter adapter;
	private CircleImage imaAvtter;
	private TextView mTvName, mTvLocation,mTvPublishNumber;
	private UserInfoDeail userInfoDeail;
	// 下拉刷新
	private AbPullToRefreshView mRefreshView;
	private ScrollView scrollviews;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_detail);
		gridView = (MyGridView) findViewById(R.id.product_type);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);

		imaAvtter = (CircleImage) findViewById(R.id.user_detail_circleImage);
		mTvName = (TextView) findViewById(R.id.tv_name);

		mTvLocation = (TextView) findViewById(R.id.user_detail_location);
		mTvPublishNumber = (TextView) findViewById(R.id.textView1);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);

		scrollviews = (ScrollView) findViewById(R.id.user_detail_scrollview);
	}

	@Override
	protected void initVariables() {
		caList = new ArrayList<carinfos>();
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("用户详情");
		
		// If the "Bundle" extra is absent, getString throws NullPointerException, which is caught
		// here and leaves userid and type null for every later request.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		try {
			userid = bundle.getString("userid");//获取用户id
			type = bundle.getString("type");//获取请求的方式
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		adapter = new UserGrideAdapter(UserDetailActivity.this, caList,"");
		gridView.setAdapter(adapter);

		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		// Loads the first page with eight items per page, replacing any current list.
		loadListData(1, 8, 2);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private void loadListData(int pageNumber, int pagerSize,
			final int loadWay) {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
				"加载中...");
		String uri = "/carinfo/api/getMyList";
		JsonObjectPostRequest json = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						LogUtil.i("info", "---------------用户详情数据--"
								+ response.toString());
						// Ends whichever gesture started the load: 1 is the footer, while 2 and 0
						// are the header or a full reload.
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
							if (caList.size() > 0) {
								caList.clear();
							}
						}
						if (parseListJson(response, loadWay)) {
							judgePageNum(loadWay);
						}
						// This runs even when parsing fails, so after a replacing load whose
						// status check fails, the adapter is refreshed with the list cleared
						// above.
						adapter.upData(caList);
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						// A failed request leaves caList and the header views untouched.
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
						}
					}
				}, getMap(pageNumber, pagerSize, loadWay));
		SingleRequestQueue.getInstance(UserDetailActivity.this).add(json);
	}

	// 封装提交数据
	private Map<String, String> getMap(int pagerNumber, int pagerSize,
			int loadWay) {
		Map<String, String> map = new HashMap<String, String>();

		// userid and type are sent as read from the Intent, so they are null when the extra was
		// missing.
		map.put("userid", userid);
		map.put("type", type);
		map.put("pageSize", String.valueOf(pagerSize));
		// pageNumber is the given page plus one for loadWay 1, always "1" for loadWay 2, and the
		// given page for loadWay 0.
		switch (loadWay) {
		case 0:
			map.put("pageNumber", String.valueOf(pagerNumber));
			break;
		case 1:
			map.put("pageNumber", String.valueOf(pagerNumber + 1));
			break;
		case 2:
			map.put("pageNumber", "1");
			break;
		}
		return map;
	}

	// 解析json数据
	private boolean parseListJson(JSONObject response, int loadWay) {
		// A failed status returns before any header view is touched, so they keep their previous
		// contents.
		if (!HttpStatusUtil.isSucceed(getContext(), response)) {
			return false;
		} else {
			try {
				userInfoDeail = new UserInfoDeail();
				JSONObject jsn = response.getJSONObject("result");//获取result
				userInfoDeail = JSON.parseObject(jsn.toString(),//获取用户详情相关数据
						UserInfoDeail.class);
				JSONArray array = jsn.getJSONArray("carinfos");//获取汽车详情的数据
				caList.addAll(JSON.parseArray(array.toString(),//添加用户发布的汽车信息
						carinfos.class));
				// Only replacing loads scroll back up, so an appending load keeps the position.
				// The scroll is posted so it runs on the UI thread after this call returns.
				if (loadWay == 2 || loadWay == 0) {
					scrollviews.post(new Runnable() {
						@Override
						public void run() {
							scrollviews.scrollTo(0, 0);// 滚动到上边
							scrollviews.smoothScrollTo(0, 0);// 滚动到上边
						}
					});
				}
				// The avatar is loaded only when the built image URL is non-empty, and a failed
				// load shows the zhanwei_zheng drawable.
				if (!TextUtils.isEmpty(RequestUtil.getImgUrl(userInfoDeail.getImgurl()))) {
					Picasso.with(this)
							.load(RequestUtil.getImgUrl(userInfoDeail
									.getImgurl()))
							.error(R.drawable.zhanwei_zheng)
							.into(imaAvtter);
				}
				mTvName.setText(userInfoDeail.getUsername());
				// A null or empty location shows a fixed placeholder message instead.
				if (TextUtils.isEmpty(userInfoDeail.getLocation())) {
					mTvLocation.setText("用户暂未填写位置信息");
				}else{
					mTvLocation.setText(userInfoDeail.getLocation());
				}
				// Shows the count followed by " 发布", so a count of 5 becomes "5 发布".
				mTvPublishNumber.setText(userInfoDeail.getPublishnum()+" 发布");
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "result" or "carinfos" field returns false before any header view is
				// set, so the page counter is not advanced.
				return false;
			}
			return true;
		}

	}

	// 设置页码
	private void judgePageNum(int loadWay) {
		// Replacing loads (0 and 2) reset the counter to 1, and each successful load-more adds
		// one.
		switch (loadWay) {
		case 1:
			mPagerNumber++;
			break;
		case 0:
			mPagerNumber = 1;
			break;
		case 2:
			mPagerNumber = 1;
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// mPagerNumber is passed, but getMap ignores it for loadWay 2, so this always asks for
		// page 1.
		loadListData(mPagerNumber, 8, 2);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// For example, with mPagerNumber at 1 this sends pageNumber "2", and a successful answer
		// raises mPagerNumber to 2.
		loadListData(mPagerNumber, 8, 1);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Posted so it runs after onStart returns, which brings the view back to the top each time
		// the activity becomes visible.
		scrollviews.post(new Runnable() {
			@Override
			public void run() {
				scrollviews.scrollTo(0, 0);// 滚动到上边
				scrollviews.smoothScrollTo(0, 0);// 滚动到上边
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The position indexes caList directly; the adapter is given caList after every answer.
		bundle.putString("extId", caList.get(position).getId());
		bundle.putString("title", caList.get(position).getTitle());
		UIControler.intentActivity(UserDetailActivity.this,
				CarDetailActivity.class, bundle, false);
	}
}
