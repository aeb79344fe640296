/*
 * Shows the signed-in user's trade notifications in a list. The list starts empty and is handed to
 * InformationCenterAdapter. It is filled when the post to the trade notify endpoint, which carries
 * only the stored uid, gets a successful reply. The reply's "result" array is parsed with fastjson
 * and appended to that same list, and then the adapter is told to refresh. A loading dialog covers
 * the request and is dismissed on either outcome.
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
import com.rallavan.emexcel.adapter.InformationCenterAdapter;
import com.rallavan.emexcel.bean.InformationCenter;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCenterActivity extends AppBaseActivity implements View.OnClickListener {

	private ListView mListView;
	private InformationCenterAdapter adapter;
	/**
	 * Shared with the adapter. parseJson appends to it rather than replacing it, so each
	 * successful reply adds rows.
	 */
	private List<InformationCenter> list;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_information_center);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mListView = (ListView) findViewById(R.id.information_center_listView);
		list = new ArrayList<>();
		// The request is only queued here. Volley delivers its callback on the main thread after
		// initViews returns, by which point the adapter below exists and is attached.
		getDate();
		adapter = new InformationCenterAdapter(this, list);
		mListView.setAdapter(adapter);

	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("交易通知");

	}

	@Override
	protected void loadData() {

	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	public void getDate() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载交易通知列表。。");
		String uri = "/common/api/tradeNotify";
				// Built with getRequestUrl rather than the auth variant; the user is identified
				// only by the uid in the body.
				JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								dialog.dismiss();
								if (parseJson(response)) {
									adapter.upData(list);
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, getNotifyMap());
		SingleRequestQueue.getInstance(this).add(request);
	}

	/**
	 * 拼接接口参数
	 */

	private Map<String, String> getNotifyMap() {
		Map<String, String> map = new HashMap<>();
		map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
		return map;
	}

	/**
	 * 解析数据
	 */
	private boolean parseJson(JSONObject jsonObject) {
		if (HttpStatusUtil.isSucceed(this, jsonObject)) {
			JSONArray result;
			try {
				result = jsonObject.getJSONArray("result");
				// Each array element is bound to an InformationCenter. An empty array still
				// returns true, which triggers a refresh with no new rows.
				list.addAll(JSON.parseArray(result.toString(), InformationCenter.class));
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
