/*
 * Shows the signed-in user's notifications in a list. initViews builds the views, starts getDate
 * and then attaches an adapter backed by mMemberList. getDate posts the stored user id under a
 * loading dialog, and parseJson appends the returned "result" array of Member objects to that
 * shared list. After a good parse the adapter is refreshed, and tv1 is hidden once there is at
 * least one item. The left header button closes the screen.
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
import com.rallavan.emexcel.adapter.YiHomeNotifyAdapter;
import com.rallavan.emexcel.bean.Member;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiHomeNotifyActivity extends AppBaseActivity implements View.OnClickListener{
	private YiHomeNotifyAdapter adapter;
	private ListView mListView;
	private ArrayList<Member> mMemberList;
	private TextView tView;
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_yi_home_notify);
		mLeftImage=(ImageButton) findViewById(R.id.left);
		mCenterText=(TextView) findViewById(R.id.center);
		mListView=(ListView) findViewById(R.id.yiHome_notify_listview);
		mListView.setDivider(null);
		tView=(TextView) findViewById(R.id.tv1);
		mMemberList=new ArrayList<Member>();
		// The request is only queued here. Volley delivers the response on the main thread after
		// initViews returns, so adapter is already set when onResponse uses it.
		getDate();
		adapter=new YiHomeNotifyAdapter(this, mMemberList);
		mListView.setAdapter(adapter);
		
		
	}
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("通知");
	}
	protected void loadData() {
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取消息通知信息
	 */
	public void getDate(){
		final AlertDialog	dialog=LoadingDiaLog.createLoadingDialog(this, "正在加载..");
		String uri="/common/api/yijiaNotify";
		JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
					// When parseJson returns false, neither the adapter nor tv1 is touched.
					if(parseJson(response)){
						adapter.upData(mMemberList);
						// tView is hidden once there is any item.
						if(adapter.getCount()>0){
							tView.setVisibility(View.GONE);
						}
					}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog, and the list stays as it was.
				dialog.dismiss();
			}
		},getNotifyMap());
		SingleRequestQueue.getInstance(this).add(request);
	}
	/**
	 * 获取参数
	 */
	private Map<String, String> getNotifyMap(){
		Map<String, String> map=new HashMap<String, String>();
		// uid is read from the login preferences under key "id" and sent as returned.
		map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
		return map;
	}
	/**
	 * 解析json数据
	 */
	private boolean parseJson(JSONObject response){
		boolean flag=false;
		// True is returned only when the status check passes and a "result" array is present. A
		// missing array throws JSONException, which is logged; nothing is appended and false is
		// returned. Each good call appends, so repeated calls accumulate items.
		if(HttpStatusUtil.isSucceed(this, response)){
			try {
				mMemberList.addAll(JSON.parseArray(response.getJSONArray("result").toString(), Member.class));
				flag=true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
