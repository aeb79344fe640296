/*
 * Lists every evaluation of one goods item, with pull-to-refresh and load-more. The goods id comes
 * from the "Bundle" extra. getData posts that id with a page number and a page size of 10. On
 * success it parses the "result" array into mList, which the adapter shares. A header refresh
 * reloads page 1, and a footer load asks for the page after mPagerNumber.
 */
package com.rallavan.emexcel.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.BabyEvaluationAdapter;
import com.rallavan.emexcel.bean.BabyEvaluation;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 宝贝的全部评价
 */
public class BabyEvaluationActivity extends AppBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView mRefreshView;
	private BabyEvaluationAdapter mAdapter;
	/**
	 * The adapter receives this same list instance at construction, so clearing or appending here
	 * changes what it shows once it is notified.
	 */
	private List<BabyEvaluation> mList = new ArrayList<BabyEvaluation>();
	private String id;
	/**
	 * Last page that returned at least one row. It is only advanced on non-empty pages, so loading
	 * past the end keeps asking for the same page: with pages 1 and 2 full and page 3 empty, it
	 * stays 2 and the next footer load requests 3 again.
	 */
	private int mPagerNumber = 1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_baby_evaluation);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.baby_evaluation_refresh);
		mAdapter = new BabyEvaluationAdapter(this, mList);
		((ListView) findViewById(R.id.baby_evaluation_listview)).setAdapter(mAdapter);
	}

	@Override
	protected void initVariables() {
		// The caller must put a "Bundle" extra holding "id". That value is sent as goods_id on
		// every page request.
		id = getIntent().getBundleExtra("Bundle").getString("id");
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("宝贝评价");
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	protected void loadData() {
		getData(1);
	}

	/** 第1页替换列表，其后的页追加 */
	private void getData(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", id);
		map.put("pageNumber", page + "");
		map.put("pageSize", "10");
		SingleRequestQueue.getInstance(this).add(new JsonObjectPostRequest(RequestUtil.getRequestUrl("/goodsStock/api/evals"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Both the header and footer indicators are stopped on every response,
						// because the same request serves refresh and load-more and either one may
						// be running.
						mRefreshView.onHeaderRefreshFinish();
						mRefreshView.onFooterLoadFinish();
						if (HttpStatusUtil.isSucceed(BabyEvaluationActivity.this, response)) {
							List<BabyEvaluation> list = JSON.parseArray(response.optString("result"), BabyEvaluation.class);
							// Page 1 replaces the rows instead of appending, so a pull-to-refresh
							// does not duplicate what is already shown.
							if (page == 1) {
								mList.clear();
							}
							if (!list.isEmpty()) {
								mPagerNumber = page;
							}
							mList.addAll(list);
							mAdapter.upData(mList);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRefreshView.onHeaderRefreshFinish();
						mRefreshView.onFooterLoadFinish();
					}
				}, map));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getData(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getData(mPagerNumber + 1);
	}
}
