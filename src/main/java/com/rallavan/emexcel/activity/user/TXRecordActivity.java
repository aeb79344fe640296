/*
 * Shows a paged list of the user's cash-withdrawal records. Every load goes through getRecordData
 * with a loadWay code: 0 on first entry, 1 for pull-up, 2 for pull-down. getMap turns that code
 * into the page number to request, and judgePageNum moves mPagerNumber only after a response
 * parses. First entry and refresh clear mBeans before adding; pull-up appends. The uid and token
 * sent come from the login preferences.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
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
import com.rallavan.emexcel.adapter.TXRecordLVAdapter;
import com.rallavan.emexcel.bean.TXRecordBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 * 
 */
public class TXRecordActivity extends AppBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private ListView mListView;
	private AbPullToRefreshView mRefreshView;
	private List<TXRecordBean> mBeans;
	private TXRecordLVAdapter mAdapter;
	/**
	 * The last page that loaded successfully; a pull-up requests the page after it.
	 */
	private int mPagerNumber = 1;// 页码

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_tx_record_layout);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mListView = (ListView) findViewById(R.id.record_list);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("提现记录");
		mBeans = new ArrayList<>();
		mAdapter = new TXRecordLVAdapter(getContext(), mBeans);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		// Page size 8 is used for every load on this screen.
		getRecordData(mPagerNumber, 8, 0);
	}

	/**
	 * 获取提现记录数据
	 * 
	 * @param pageNumber
	 *            页码
	 * @param pagerSize
	 *            每页数
	 * @param loadWay
	 *            0 首次进入 1 上拉加载 2 下拉刷新
	 */
	private void getRecordData(int pageNumber, int pagerSize, final int loadWay) {
		final AlertDialog diaLog = LoadingDiaLog.createLoadingDialog(getContext(), "获取提现记录中...");
		String url = "/userCash/api/cashRecords";
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getAuthUrl(url),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						diaLog.dismiss();
						LogUtil.i("提现记录数据", response.toString());
						// Each mode ends only the pull indicator it started, and the first entry
						// also ends the header.
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						// The list is cleared as soon as a response arrives, even if the parsing
						// below then fails.
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
							if (mBeans.size() > 0) {
								mBeans.clear();
							}
						}
						// The page counter moves only when the response is accepted and parsed, so
						// a failed pull-up asks for the same page again.
						if (parseListJson(response)) {
							judgePageNum(loadWay);
							mAdapter.upData(mBeans);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						diaLog.dismiss();
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
						}
					}
				}, getMap(pageNumber, pagerSize, loadWay));
		SingleRequestQueue.getInstance(getContext()).add(request);

	}

	/**
	 * 获取请求数据集合
	 * 
	 * @param pagerNumber
	 *            页码
	 * @param pagerSize
	 *            每页数
	 * @param loadWay
	 *            0 首次进入 1 上拉加载 2 下拉刷新
	 * 
	 * @return 返回请求的Map
	 */
	private Map<String, String> getMap(int pagerNumber, int pagerSize, int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
		map.put("pageSize", String.valueOf(pagerSize));
		// Example: with mPagerNumber 3, loadWay 1 sends pageNumber 4, while loadWay 2 always sends
		// 1 whatever the counter holds; any other loadWay sends no pageNumber at all.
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

	/**
	 * 判断页码
	 * 
	 * @param loadWay
	 *            0 首次进入 1 上拉加载 2 下拉刷新
	 */
	private void judgePageNum(int loadWay) {
		// After a successful pull-up from 3 the counter becomes 4, matching the page getMap just
		// sent.
		switch (loadWay) {
		case 0:
			mPagerNumber = 1;
			break;
		case 1:
			mPagerNumber = mPagerNumber + 1;
			break;
		case 2:
			mPagerNumber = 1;
			break;
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param response
	 *            返回结果的response
	 * @return 是否解析成功
	 */
	private boolean parseListJson(JSONObject response) {
		// Returns false when the status check fails or when "result" is missing or is not an
		// array; parsed beans are appended to mBeans, never replacing it.
		if (HttpStatusUtil.isSucceed(getContext(), response)) {
			try {
				JSONArray result = response.getJSONArray("result");
				mBeans.addAll(JSON.parseArray(result.toString(), TXRecordBean.class));
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Passes the current page, and getMap adds one to it.
		getRecordData(mPagerNumber, 8, 1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Passes the current page, but loadWay 2 makes getMap send page 1 regardless.
		getRecordData(mPagerNumber, 8, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

}
