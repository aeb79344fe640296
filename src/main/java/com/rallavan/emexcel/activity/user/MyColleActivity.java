/*
 * Lists the user's collected items page by page in a pull-to-refresh list, with an item count
 * shown in a list header. Each request posts uid, token, pageNumber and pageSize to
 * /userCollection/api/list and appends the returned "result" array to beans, which the adapter
 * then shows. A header pull clears beans and restarts at page 1, a footer pull asks for the next
 * page, and a failed load goes through loadFailed. The first page is requested from initViews,
 * while initVariables and loadData are empty.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MyColleAdapter;
import com.rallavan.emexcel.bean.MyColleBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyColleActivity extends AppBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private List<MyColleBean> beans;
	private MyColleAdapter mAdapter;
	private AbPullToRefreshView mResh;
	private TextView mTotale;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.mycollection_activity);
		View view = LayoutInflater.from(this).inflate(R.layout.mycolle_headerview, null);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mTotale = (TextView) view.findViewById(R.id.totale);

		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("我的收藏");
		mResh = (AbPullToRefreshView) findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this);
		mResh.setOnHeaderRefreshListener(this);
		mLeftImage.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.addHeaderView(view);
		beans = new ArrayList<>();
		// The request is queued before the adapter is created; its response arrives later through
		// Volley's callbacks, after initViews has returned and mAdapter is set.
		getDate(page,countpage);

		mAdapter = new MyColleAdapter(MyColleActivity.this, beans);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Number of the last requested page, starting at 1; each page asks for countpage (10) items.
	 */
	int page = 1;
	int countpage = 10;

	/**
	 * The page parameter shadows the field, so each callback passes its own requested page to
	 * loadFailed, which then rolls the field back.
	 */
	public void getDate(final int page, int pagecount) {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(MyColleActivity.this, "正在加载收藏列表。。");
		String uri = "/userCollection/api/list";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject jsonObject) {
						LogUtil.i("info", "-------------收藏数据：->" + jsonObject.toString());
						dialog.dismiss();
						if (parseJson(jsonObject)) {
							mAdapter.upData(beans);
							mResh.onHeaderRefreshFinish();
							mResh.onFooterLoadFinish();
							// Shows the adapter's count at once; the CallbackCount registered next
							// updates the label whenever the adapter reports a new count.
							mTotale.setText(mAdapter.getCount()+"");
							mAdapter.setCallbackCount(new MyColleAdapter.CallbackCount() {
								@Override
								public void getCount(int count) {
									LogUtil.i("收藏过来返回的适配器里的数量",count+"");
									mTotale.setText(count+"");
								}
							});
						} else {
							loadFailed(page);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtil.i("info", "-------------收藏数据错误：->" + volleyError.toString());
				dialog.dismiss();
				loadFailed(page);
			}
		}, getCollMap(page, pagecount));
		SingleRequestQueue.getInstance(this).add(request);
	}

	/**
	 * A failed load still ends the pull, and a failed pull-up (page above 1) gives its page back so
	 * the next one asks for it again. The list is shown as it stands, since a refresh has already
	 * cleared it.
	 */
	private void loadFailed(int page) {
		if (page > 1) {
			// Example: after pages 1 and 2 have loaded, a pull-up raises page to 3; if that
			// request fails, loadFailed(3) sets page back to 2, so the next pull-up asks for page
			// 3 again.
			this.page--;
		}
		mAdapter.upData(beans);
		mResh.onHeaderRefreshFinish();
		mResh.onFooterLoadFinish();
	}

	private Map<String, String> getCollMap(int page, int countpage) {

		Map<String, String> map = new HashMap<>();
		map.put("uid", SharedPfUtils.getDatas(MyColleActivity.this, "user_login_file", 0, "id"));
		LogUtil.i("info", "-----uid:" + SharedPfUtils.getDatas(MyColleActivity.this, "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(MyColleActivity.this, "user_login_file", 0, "token"));
		map.put("pageNumber", page + "");
		map.put("pageSize", countpage + "");
		return map;
	}

	/**
	 * Appends to beans instead of replacing it, which is how the list grows page by page;
	 * onHeaderRefresh clears beans before restarting. A rejected status or a JSONException leaves
	 * beans as they were and returns false.
	 */
	private boolean parseJson(JSONObject jsonObject) {
		boolean flage = false;
		if (HttpStatusUtil.isSucceed(this, jsonObject)) {
			try {
				beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(),MyColleBean.class));
				flage = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return flage;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing before page 1 is requested keeps the appended results from stacking on top of
		// older pages.
		if(beans.size()>0){
			beans.clear();
		}
		page = 1;
		getDate(page, countpage);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		page++;
		getDate(page, countpage);
	}
}
