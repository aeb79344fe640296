/*
 * Lists the signed-in user's orders waiting to be shipped in a paged pull-to-refresh list. Views
 * and refresh listeners are wired in onCreateView; onStart resets to page 1, requests it and binds
 * a fresh ShippedAdapter over the beans list. Header refresh and footer load both call getData,
 * and msgType tells parseJson whether to replace the list (0) or append to it (1), with a failed
 * footer load taking its page number back.
 */
package com.rallavan.emexcel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.adapter.ShippedAdapter;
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

public class ShippedFragment extends BaseFragment implements
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	private ShippedAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private ArrayList<OrderPmentBean> beans = new ArrayList<OrderPmentBean>();
	/**
	 * Page of the latest request, starting at 1; footer loads increment it first and a failure
	 * decrements it again, e.g. a failed page 2 returns to 1.
	 */
	int page = 1;
	int countpage = 10;
	/**
	 * 0 for first page or refresh, 1 for footer load.
	 */
	private int msgType = 0;
	private AbPullToRefreshView mResh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shipped_fragment, container,
				false);
		listView = (ListView) view.findViewById(R.id.listview);
		mResh = (AbPullToRefreshView) view.findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this);
		mResh.setOnHeaderRefreshListener(this);
		return view;
	}

	@Override
	protected void initViews(View view) {

	}

	@Override
	public void onStart() {
		super.onStart();
		msgType = 0;
		// Resets the page field and requests page 1 in one expression; responses arrive on the
		// main thread after the adapter below is set.
		getData(page=1, countpage);
		adapter = new ShippedAdapter(getActivity(), beans);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initDatas() {

	}

	/**
	 * 待发货
	 * 
	 * @param page
	 * @param pagecount
	 */
	private void getData(int page, int pagecount) {
		// Relative path made absolute by RequestUtil.
		String uri = "/order/api/waitDiliverOrders";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The refresh and load indicators are finished whatever the answer, here
						// and in the error listener; a failed footer load takes its page back.
						if (parseJson(response)) {
							adapter.upData(beans);
							LogUtil.i("我的订单里待发货返回 数据2016年5月16号",
									beans.toString());
						} else if (msgType == 1) {
							ShippedFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (msgType == 1) {
							ShippedFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, getOwhorder(page, countpage));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * 请求数据需要传到的参数
	 * 
	 * @param page
	 * @param countpage
	 * @return
	 */
	private HashMap<String, String> getOwhorder(int page, int countpage) {
		// uid and token come from the "user_login_file" preferences; paging values are sent as
		// decimal strings.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
						"token"));
		map.put("pageNumber", page + "");
		map.put("pageSize", countpage + "");
		return map;
	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private boolean parseJson(JSONObject jsonObject) {
		if (!HttpStatusUtil.isSucceed(getActivity(), jsonObject)) {
			return false;
		} else {
			// A refresh replaces the list; a footer load appends, so two loaded pages of 10 hold
			// 20 items.
			if (msgType == 0 && beans.size() > 0) {
				beans.clear();
			}
			try {
				beans.addAll(JSON.parseArray(
						jsonObject.getJSONArray("result").toString(),
						OrderPmentBean.class));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// A missing or non-array "result" is only logged; the method still returns true,
				// so the page is kept.
				e.printStackTrace();
			}
			return true;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		msgType = 0;
		page = 1;
		getData(page, countpage);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		msgType = 1;
		// The page is advanced before the request; the listeners undo it if the load fails.
		page++;
		getData(page, countpage);
	}

}
