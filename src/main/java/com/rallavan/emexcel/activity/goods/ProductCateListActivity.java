/*
 * Shows a paged product list for the category id passed in the launching bundle, with
 * pull-to-refresh and load-more. loadData, onHeaderRefresh and onFooterLoad each call
 * getDownLoadData with a load kind. getDownLoadData posts the request, and its callback clears the
 * list for first loads and refreshes, appends the parsed rows, moves the page counter and hands
 * the list to the adapter. The page number and size in the request come from the fields
 * mPagerNumber and mPageSize, so the counter kept by judgePageNum decides which page a footer load
 * asks for.
 */
package com.rallavan.emexcel.activity.goods;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.SkinProtectionAdapter;
import com.rallavan.emexcel.bean.ProductList;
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

/**
 * 产品分类列表
 *
 */
public class ProductCateListActivity extends AppBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private ListView mListView;
	private SkinProtectionAdapter mAdapter;
	private String name;
	/**
	 * Last page that loaded; raised by one after each successful footer load and set to 1 after a
	 * successful refresh.
	 */
	private int mPagerNumber = 1; // 页数
	/**
	 * Rows asked for per page, sent as pageSize.
	 */
	private int mPageSize = 10;
	private AbPullToRefreshView mRefreshView;
	/**
	 * Category id from the bundle; sent as cate only when not empty.
	 */
	private String id;
	private List<ProductList> mProductList;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_cate_list);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mListView = (ListView) findViewById(R.id.product_cate_listview);
		mLeftImage.setImageResource(R.drawable.ic_left);
		// The back button is handled in onClick under R.id.left.
		mLeftImage.setOnClickListener(this);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	protected void initVariables() {
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		name = bundle.getString("product");
		try {
			id = bundle.getString("id");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		mCenterText.setText(name);
		mListView.setOnItemClickListener(this);
		mProductList = new ArrayList<ProductList>();
		// The adapter is built over mProductList, and upData is called with the same list after
		// each response.
		mAdapter = new SkinProtectionAdapter(this, mProductList);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null); // 去掉listview的分割线
	}

	@Override
	protected void loadData() {
		// First load of 10 rows with loadWay 0: the list is replaced and the counter is left as it
		// is.
		getDownLoadData(mPagerNumber, mPageSize, 0);
	}

	// listview的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Only the product id is passed to the detail screen.
		bundle.putString("extId", mProductList.get(position).getId());
		UIControler.intentActivity(ProductCateListActivity.this,
				ProductDetailActivity.class, bundle, false);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

	/**
	 * 接口数据请求
	 * 
	 * @param pagerNumber
	 * @param loadWay
	 *            0:默认刷新 1：往上滑动 2：滑动刷新
	 */
	public void getDownLoadData(final int pagerNumber, final int pagerSize,
			final int loadWay) {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
				"加载中...");
		String uri = "/goodsStock/api/products";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {
					// 响应正确的监听器
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-----产品列表数据：--" + response.toString());
						dialog.dismiss();
						// Each pull animation is ended only for the load kind that started it.
						// First loads and refreshes drop the old rows before the parse appends.
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2
								|| loadWay == 0
								) {
							mRefreshView.onHeaderRefreshFinish();
							if (mProductList.size() > 0) {
								mProductList.clear();
							}
						}
						// The counter moves only when the parse succeeds, so a failed footer load
						// asks for the same next page again.
						if (jsonParseAfter(response)) {// 获取解析后的数据
							judgePageNum(loadWay);// 判断页数,为了下一次加载
						}
						// The adapter is refreshed even when parsing fails, so after a failed
						// refresh it shows an emptied list.
						mAdapter.upData(mProductList);// 更新适配器

					}
				}, new Response.ErrorListener() {
					// 响应异常的监听器
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						// On error the rows are left unchanged; only the pull animation ends and
						// the message is logged.
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
						}
						LogUtil.i("info",
								"------------>请求错误：" + error.getMessage());
					}
				}, getMap(mPagerNumber, mPageSize, loadWay));
		SingleRequestQueue.getInstance(this).add(request);

	}

	/**
	 * 携带参数集合
	 * 
	 * @param pagerNumber
	 * @param pagerSize
	 * @return
	 */
	private Map<String, String> getMap(int pagerNumber, int pagerSize,
			int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		// Without an id no cate filter is sent.
		if (!TextUtils.isEmpty(id)) {
			map.put("cate", id);
		}
		// With mPagerNumber 2, for example, loadWay 1 sends pageNumber 3, loadWay 0 sends 2 and
		// loadWay 2 sends 1.
		switch (loadWay) {
		case 0:
			map.put("pageNumber", mPagerNumber + "");
			break;
		case 1:
			map.put("pageNumber", mPagerNumber + 1 + "");
			break;
		case 2:
			map.put("pageNumber", 1 + "");
			break;
		}
		map.put("pageSize", mPageSize + "");
		return map;
	}

	/**
	 * 根据加载方式更新页数
	 */
	private void judgePageNum(int loadWay) {
		// Called only after a successful parse; loadWay 0 leaves the counter unchanged.
		switch (loadWay) {
		case 1:
			mPagerNumber++;
			break;
		case 2:
			mPagerNumber = 1;
			break;
		}
	}

	/**
	 * json 解析
	 * 
	 * @param json
	 */
	public boolean jsonParseAfter(JSONObject json) {
		boolean flag = false;
		// Rows are appended only when the status check passes. A missing or non-array result
		// throws JSONException and returns false.
		if (HttpStatusUtil.isSucceed(getContext(), json)) {
			try {
				JSONArray jsonArray = json.getJSONArray("result");
				mProductList.addAll(JSON.parseArray(jsonArray.toString(),
						ProductList.class));
				flag = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Refresh requests page 1, and the counter goes back to 1 on success.
		getDownLoadData(mPagerNumber, mPageSize, 2);
	}

	// 上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Load more asks for mPagerNumber + 1.
		getDownLoadData(mPagerNumber, mPageSize, 1);

	}

}
