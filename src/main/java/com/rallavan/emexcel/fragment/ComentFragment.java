/*
 * Lists the user's orders that are waiting for an evaluation, with pull-down refresh and pull-up
 * paging. initViews requests page 1 and attaches ComentAdapter over the shared beans list. A
 * header pull sets msgType to 0 and page to 1, and a footer pull sets msgType to 1 and advances
 * page. parseJson uses msgType to decide whether the response replaces beans or is appended to it.
 * Every request carries the stored login uid and token with the page number and a page size of 10.
 */
package com.rallavan.emexcel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.adapter.ComentAdapter;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单里评价的fragment
 */
public class ComentFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	private AbPullToRefreshView mResh ; 
	private ComentAdapter adapter;
	/**
	 * Current 1-based page: it is advanced before a footer request and taken back when that
	 * request fails.
	 */
	int page = 1 ;
	int countpage =10;
	private ArrayList<OrderPmentBean> beans =new ArrayList<OrderPmentBean>();
	/**
	 * 0 while refreshing, so results replace beans; 1 while loading more, so results are appended
	 * and a failure rolls page back.
	 */
	private int msgType = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coment_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		mResh = (AbPullToRefreshView) view.findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this) ; 
		mResh.setOnHeaderRefreshListener(this);
		return view;
	}

	@Override
	protected void initViews(View view) {
		msgType = 0;
		// page is reset to 1 here as well, so a re-created view starts again from the first page.
		getData(page=1, countpage) ; 
		adapter = new ComentAdapter(getActivity(), beans);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initDatas() {

	}
	
	
	private void getData(int page , int pagecount){
		String url = "/order/api/waitEvalOrders";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The refresh header and footer are finished whatever the answer; a failed
						// footer load takes its page back.
						if(parseJson(response)){
							adapter.upData(beans);
							LogUtil.i("我的订单里待点评返回 数据2016年5月16号", beans.toString()) ;
						} else if (msgType == 1) {
							ComentFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (msgType == 1) {
							ComentFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, getOwhorder(page, countpage));

		SingleRequestQueue.getInstance(getActivity()).add(request);
	}
	
	/**
	 * uid and token come from the "user_login_file" preferences, and the numbers are sent as
	 * strings; page 3 with size 10 gives pageNumber "3" and pageSize "10".
	 */
	private HashMap<String, String> getOwhorder(int page  ,int countpage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE, "id"));
		map.put("token", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE, "token"));
		map.put("pageNumber",  page+"");
		map.put("pageSize", countpage+"");
		return map;
	}
	
	
	
	
	
	/** 解析json **/
	private boolean parseJson(JSONObject json) {
		if (!HttpStatusUtil.isSucceed(getActivity(), json)) {
			return false;
		}
		
		// Only a refresh empties the list before parsing; a footer load keeps the rows already
		// shown.
		if (msgType==0) {
			if (beans.size() > 0) {
				beans.clear();
			}
		}

		try {
			beans.addAll(JSON.parseArray(json.getJSONArray("result").toString(), OrderPmentBean.class));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		msgType = 0 ;
		page = 1 ;
		getData(1, countpage) ;
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		msgType = 1;
		// page moves before the request. From page 2 this asks for page 3, and a failure sets page
		// back to 2.
		page++ ;
		getData(page, countpage) ; 
		
	}
	
}
