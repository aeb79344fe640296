/*
 * Shows a paged list of orders fetched from the wait-receive order endpoint, with pull-down
 * refresh reloading page one and pull-up appending the next page. onStart and the two pull
 * listeners set the shared msgType and page fields, then call getData, which posts the login id,
 * token and paging values. The response callbacks read msgType when the answer arrives: parseJson
 * replaces the beans list for msgType 0 and appends to it for msgType 1. The adapter wraps that
 * same beans list, so it only needs upData and notifyDataSetChanged to show new rows.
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
import com.rallavan.emexcel.adapter.HarvestedAdapter;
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

public class HarvestedFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener  ,AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private HarvestedAdapter adapter;
	private AbPullToRefreshView mResh;
	/**
	 * Page number sent as pageNumber; starts at 1, is raised by each footer load and lowered again
	 * if that load fails.
	 */
	int page = 1;
	/**
	 * Page size sent as pageSize with every request.
	 */
	int countpage = 10;
	private ArrayList<OrderPmentBean> beans = new ArrayList<>();
	/**
	 * 0 means the next answer replaces the list (start or pull-down), 1 means it is appended
	 * (pull-up).
	 */
	private int msgType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.harvested_fragment, container, false);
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
		// The assignment page=1 resets the field before the call, so each return to the fragment
		// starts again from the first page; the adapter built next wraps the same beans list that
		// parseJson fills.
		getData(page=1, countpage);
		adapter = new HarvestedAdapter(getActivity(), beans);
		listView.setAdapter(adapter);

	}

	@Override
	protected void initDatas() {

	}

	/**
	 * The page parameter hides the field of the same name, which is why the callbacks below reach
	 * the field through HarvestedFragment.this.page.
	 */
	private void getData(int page, int pagecount) {
		String uri = "/order/api/waitReceiveOrders";
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The header and footer indicators are finished whatever the answer, here and in the
				// error listener; a failed footer load takes its page back.
				if (parseJson(response)) {
					adapter.upData(beans);
					LogUtil.i("我的订单里待收获返回 数据2016年5月16号", beans.toString());
				} else if (msgType == 1) {
					HarvestedFragment.this.page--;
				}
				mResh.onHeaderRefreshFinish();
				mResh.onFooterLoadFinish();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Example: a pull-up from page 2 raises page to 3; if that request fails, page
				// goes back to 2, so the next pull-up asks for page 3 again.
				if (msgType == 1) {
					HarvestedFragment.this.page--;
				}
				mResh.onHeaderRefreshFinish();
				mResh.onFooterLoadFinish();
			}

		}, getOwhorder(page, countpage));
		SingleRequestQueue.getInstance(getActivity()).add(request);

	}

	/**
	 * The uid and token come from the stored login preferences, so a logged-out user sends
	 * whatever those entries hold.
	 */
	private HashMap<String, String> getOwhorder(int page, int countpage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token"));
		map.put("pageNumber", String.valueOf(page));
		map.put("pageSize", String.valueOf(countpage));
		return map;
	}

	/**
	 * Returns false without touching beans when the server status is not a success. A
	 * JSONException after that still returns true, with beans cleared on a refresh or unchanged on
	 * a footer load.
	 */
	private boolean parseJson(JSONObject jsonObject) {
		if (!HttpStatusUtil.isSucceed(getActivity(), jsonObject)) {
			return false;
		}
		// Example: a refresh after holding 20 rows empties the list before page 1 is added, while
		// a footer load adding 10 rows to 10 gives 20.
		if (msgType == 0 && beans.size() > 0) {
			beans.clear();
		}
		try {
			// Each element of the "result" array is mapped by fastjson onto an OrderPmentBean.
			beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(), OrderPmentBean.class));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;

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
		page++;
		getData(page, countpage);
	}
}
