/*
 * Shows all of the signed-in user's orders in a paged pull-to-refresh list. Views and refresh
 * listeners are wired in onCreateView; onStart resets to page 1, requests it and binds a fresh
 * OrderAdapter over the beans list. Header refresh and footer load both go through getData, where
 * msgType tells parseJson to replace (0) or append (1), and a loading dialog is created for each
 * request and dismissed in both listeners.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.adapter.OrderAdapter;
import com.rallavan.emexcel.bean.OederWholeBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class OwholeFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	
	private ListView listView;
	private OrderAdapter adapter;
	/**
	 * Shared with the adapter and changed in place, so it is cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<OederWholeBean> beans = new ArrayList<OederWholeBean>();
	/**
	 * Page of the latest request, starting at 1; a failed footer load decrements it, so a failed
	 * page 3 leaves 2.
	 */
	int page=1;
	int countpage=10;
	/**
	 * 0 for first page or refresh (replace), 1 for footer load (append, roll back page on
	 * failure).
	 */
	private int msgType=0;
	private AbPullToRefreshView mResh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_whole_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		mResh=(AbPullToRefreshView) view.findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this);
		mResh.setOnHeaderRefreshListener(this);
		return view;
	}
	@Override
	protected void initViews(View view) {

	}
	@Override
	protected void initDatas() {

	}
	
	@Override
	public void onStart() {
		super.onStart();
		msgType=0;
		// Resets the page field and requests page 1 in one expression; the adapter below exists
		// before the response is delivered on the main thread.
		getData(page=1,countpage);
		adapter=new OrderAdapter(getActivity(),beans);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获得相关的数据
	 * @param page
	 * @param pagecount
	 */
	private void getData(int page,int pagecount){
		String uri = "/order/api/myAllOrders";
		// Each request gets its own dialog, and every response or error path dismisses it.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(),"正在加载。。");
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				LogUtil.i("全部订单返回的数据", response.toString());
				// The refresh and load indicators are finished whatever the answer; a failed footer
				// load takes its page back.
				if (parseJson(response)) {
					adapter.upData(beans);
				} else if (msgType==1) {
					OwholeFragment.this.page--;
				}
				mResh.onHeaderRefreshFinish();
				mResh.onFooterLoadFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (msgType==1) {
					OwholeFragment.this.page--;
				}
				mResh.onHeaderRefreshFinish();
				mResh.onFooterLoadFinish();
			}
		}, getOwhorder(page,countpage));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}
	
	
	/**
	 * 请求数据需要传到的参数
	 * @param page
	 * @param countpage
	 * @return
	 */
	private HashMap<String, String> getOwhorder(int page, int countpage) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Credentials come from the "user_login_file" preferences; paging values go as strings
		// such as "1" and "10".
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token"));
		map.put("pageNumber", page+"");
		map.put("pageSize", countpage+"");
		return map;
	}
	/**
	 * 解析json数据
	 * @param jsonObject
	 * @return
	 */
	private boolean parseJson(JSONObject jsonObject) {
		if (!HttpStatusUtil.isSucceed(getActivity(),jsonObject)) {
			return false;
		} else {
			// Only a refresh or first load clears the list; footer loads append to it.
			if (msgType==0&&beans.size()>0) {
				beans.clear();
				}
			try {
				beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(), OederWholeBean.class));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
			// A bad "result" is logged but the method still returns true, so the page is not
			// rolled back.
			e.printStackTrace();
			}
			return true;
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		msgType=0;
		page=1;
		getData(page, countpage);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		msgType=1;
		// The page is advanced before the request and undone by the listeners if the load fails.
		page++;
		getData(page, countpage);
	}

}
