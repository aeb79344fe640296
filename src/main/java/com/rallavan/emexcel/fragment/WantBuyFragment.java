/*
 * Lists the user's collection entries of type car, fetched in pages of HttpCode.PAGE_SIZE from
 * /userCollection/api/list. onStart and a tap on the empty-list tip do a normal load, pulling the
 * header refreshes, and pulling the footer fetches the next page. All three go through
 * loadInterstList, whose response listener clears or keeps wantList, lets parseJson append the
 * parsed items, moves mPagerNumber through judgePageNum and hands the list to the adapter.
 * onResume shows or hides the not-logged-in tip from the saved token, and tapping a row opens
 * CarDetailActivity for that entry.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.adapter.WantBuyAdapter;
import com.rallavan.emexcel.bean.WantBuy;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpCode;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantBuyFragment extends BaseFragment implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener {
	private ListView listView; // 感兴趣的列表
	private WantBuyAdapter adapter;
	/**
	 * Shared by parseJson, which appends to it, and onItemClick, which indexes it by row position,
	 * so its order must match what the adapter shows.
	 */
	private List<WantBuy> wantList;
	private AbPullToRefreshView mRefreshView; // 刷新view
	/**
	 * Last page loaded successfully: set to 1 after a normal load or refresh, raised by one after
	 * each successful footer load.
	 */
	private int mPagerNumber = 1;
	private TextView mCenterText; // 标题栏标题
	/**
	 * Shown when a response leaves wantList empty; tapping it reloads through onClick.
	 */
	private TextView mTips;
	private TextView mNotLoginTips; // 登录提示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wantbuy_layout, container, false);
	}

	@Override
	protected void initViews(View view) {
		adapter = new WantBuyAdapter(getActivity(), wantList);
		mCenterText = (TextView) view.findViewById(R.id.center);
		listView = (ListView) view.findViewById(R.id.want_buy_listview);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.refresh);
		mTips = (TextView) view.findViewById(R.id.tips);
		mNotLoginTips = (TextView) view.findViewById(R.id.ic_not_login);

		wantList = new ArrayList<WantBuy>();

		mCenterText.setText("感兴趣");
		listView.setAdapter(adapter);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		listView.setOnItemClickListener(this);
		mTips.setOnClickListener(this);
		mNotLoginTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void onClick(View v) {
		// A reload clears the list, so it asks for page 1, as onStart does.
		loadInterstList(1, HttpCode.PAGE_SIZE, HttpCode.NORMAL_LOAD);
	}

	@Override
	public void onStart() {
		// Runs each time the fragment starts, so the list is fetched again and its old contents
		// replaced.
		super.onStart();
		loadInterstList(1, HttpCode.PAGE_SIZE, HttpCode.NORMAL_LOAD);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty saved token shows the login tip, which also hides the list and the empty-list
		// tip.
		String token = SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE, "token");
		if (token.equals("") || token.isEmpty()) {
			showNotLoginTips();
		} else {
			hideNotLoginTips();
		}
	}

	/**
	 * 感兴趣列表
	 * 
	 * @param loadWay
	 *            0:普通加载，1:加载下一页，2:刷新
	 */
	private void loadInterstList(int pageNumber, int pagerSize, final int loadWay) {
		// Both the success and the error listener dismiss this dialog.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(), "加载中...");
		String uri = "/userCollection/api/list";
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-----感兴趣列表数据：--" + response.toString());
						dialog.dismiss();
						// A footer load only stops the footer spinner and keeps the list, so the
						// new page is appended after the rows already shown.
						if (loadWay == HttpCode.FOOTER_LOAD)
							mRefreshView.onFooterLoadFinish();
						if (loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD) {
							mRefreshView.onHeaderRefreshFinish();
							// Normal loads and refreshes clear the list before parsing, so the
							// reply replaces it instead of adding to it.
							if (wantList.size() > 0)
								wantList.clear();
						}

						if (parseJson(response)) {
							judgePageNum(loadWay);
							adapter.upData(wantList);
						}

						// Tip visibility follows the final list size, so a failed parse after a
						// clear shows the empty-list tip.
						if (wantList.size() > 0) {
							hideTips();
						} else {
							showTips();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error stops the spinners but leaves the list, the page counter
						// and the tips as they were.
						dialog.dismiss();
						if (loadWay == HttpCode.FOOTER_LOAD)
							mRefreshView.onFooterLoadFinish();
						if (loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD) {
							mRefreshView.onHeaderRefreshFinish();
						}
					}
				}, getMap(pageNumber, pagerSize, loadWay));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * Builds the POST form: uid and token from the saved login, the page size and the type. The
	 * pageNumber depends on the load way; for example, with mPagerNumber 3 a footer load sends
	 * "4", a refresh always sends "1", and an unknown way sends no pageNumber.
	 */
	private Map<String, String> getMap(int pagerNumber, int pagerSize, int LoadWay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE, "id"));
		map.put("token", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE, "token"));
		map.put("pageSize", String.valueOf(pagerSize));
		// Only the cars marked in CarDetailActivity, which sends the same type.
		map.put("type", "car");
		switch (LoadWay) {
		case HttpCode.NORMAL_LOAD:
			map.put("pageNumber", String.valueOf(pagerNumber));
			break;
		case HttpCode.FOOTER_LOAD:
			map.put("pageNumber", String.valueOf(pagerNumber + 1));
			break;
		case HttpCode.HEADER_REFRESH:
			map.put("pageNumber", "1");
			break;
		default:
			break;
		}
		return map;
	}

	/**
	 * Returns true only when isSucceed accepts the status and "result" is an array; its items are
	 * parsed by fastjson into WantBuy objects and appended. isSucceed may also clear the saved
	 * login on a 410 reply.
	 */
	public boolean parseJson(JSONObject response) {
		boolean succeed = false;
		if (HttpStatusUtil.isSucceed(getActivity(), response)) {
			try {
				JSONArray array = response.getJSONArray("result");
				wantList.addAll(JSON.parseArray(array.toString(), WantBuy.class));
				succeed = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return succeed;
	}

	/**
	 * Called only after parseJson succeeds. For example, a footer load from page 1 requests page 2
	 * and, once it arrives, moves the counter to 2.
	 */
	private void judgePageNum(int loadWay) {
		switch (loadWay) {
		case HttpCode.FOOTER_LOAD:
			mPagerNumber++;
			break;
		case HttpCode.HEADER_REFRESH:
		case HttpCode.NORMAL_LOAD:
			mPagerNumber = 1;
			break;
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// mPagerNumber is passed here, but getMap sends page "1" for a header refresh.
		loadInterstList(mPagerNumber, HttpCode.PAGE_SIZE, HttpCode.HEADER_REFRESH);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadInterstList(mPagerNumber, HttpCode.PAGE_SIZE, HttpCode.FOOTER_LOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes wantList directly; the gid goes in as "extId" and the gname as
		// "title".
		Bundle bundle = new Bundle();
		bundle.putString("extId", wantList.get(position).getGid());
		bundle.putString("title", wantList.get(position).getGname());
		UIControler.intentActivity(getActivity(), CarDetailActivity.class, bundle, false);
	}

	public void showTips() {
		mTips.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	public void hideTips() {
		mTips.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	public void showNotLoginTips() {
		mNotLoginTips.setVisibility(View.VISIBLE);
		mTips.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	public void hideNotLoginTips() {
		// Only the login tip is hidden; whether the list or the empty-list tip shows is left to
		// the next load result.
		mNotLoginTips.setVisibility(View.GONE);
	}
}
