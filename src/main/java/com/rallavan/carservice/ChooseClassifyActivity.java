/*
 * Shows a list of car categories fetched from the server and returns the one the user taps to the
 * activity that started it. initViews finds the views and creates the empty classifyList.
 * initVariables binds that same list to a CarClassifyAdapter, and loadData sends one POST whose
 * answer is parsed into classifyList before the adapter is refreshed. A tap puts the category and
 * id at the tapped position into the result Intent as "nation" and "cateid" and finishes with
 * RESULT_OK, while the back button finishes without setting a result.
 */
package com.rallavan.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.CarClassifyAdapter;
import com.rallavan.emexcel.bean.Classify;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseClassifyActivity extends AppBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView list_classify;
	/**
	 * The adapter, the parser and the click handler all share this list, and initViews creates it
	 * so it exists before initVariables hands it to the adapter.
	 */
	private List<Classify> classifyList;
	private CarClassifyAdapter classifyAdapter;
	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_choose_classify);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		
		classifyList = new ArrayList<Classify>();
		list_classify = (ListView)findViewById(R.id.chooseClassify_listview);
	}

	@Override
	protected void initVariables() {
		// Uses mLeftImage and mCenterText found in initViews, so this must run after initViews.
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("选择分类");
		
		classifyAdapter = new CarClassifyAdapter(ChooseClassifyActivity.this, classifyList);
		list_classify.setAdapter(classifyAdapter);
		list_classify.setOnItemClickListener(this);
		list_classify.setDivider(null);
	}

	@Override
	protected void loadData() {
		getClassifyData();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	//获取分类数据
	public void getClassifyData(){
		// Sends parentId "-1" as the only form field, and classifyList is filled only later, when
		// the answer arrives on the shared queue.
		String uri = "/goodsCategory/api/getCageGoryByPid";
		Map<String, String> getMap = new HashMap<String, String>();
		getMap.put("parentId", "-1");
		JsonObjectPostRequest json = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "------------选择汽车分类数据--"+response.toString());
						if (parseTypeJson(response)) {
							classifyAdapter.upData(classifyList);
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so after a failed request the list and the screen stay
					// as they were.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, getMap);
		SingleRequestQueue.getInstance(ChooseClassifyActivity.this).add(json);
	}
	//解析分类JSON
	private boolean parseTypeJson(JSONObject response) {

		// A failed status check returns false without touching classifyList, so onResponse skips
		// the adapter refresh.
		if (!HttpStatusUtil.isSucceed(getContext(), response)) {
			return false;
		} else {
			try {
				JSONArray array= response.getJSONArray("result");
				
				// addAll appends rather than replaces, so each successful answer adds its
				// categories after any already held.
				classifyList.addAll(JSON.parseArray(array.toString(), Classify.class));
				LogUtil.i("info", "----------->分类集合--"+classifyList.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This is reached even when reading "result" throws, so the adapter is still refreshed
			// with whatever the list already holds.
			return true;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes classifyList directly, so the adapter must show classifyList in the same
		// order.
		String nation = classifyList.get(position).getCategory();
		String cateid = classifyList.get(position).getId();
		Intent intent = new Intent();
		intent.putExtra("nation",nation);
		intent.putExtra("cateid",cateid);
		setResult(RESULT_OK,intent);
		finish();
	}

}
