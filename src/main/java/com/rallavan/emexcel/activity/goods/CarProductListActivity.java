/*
 * Shows a paged list of car products for an optional category id taken from the launching bundle,
 * with keyword search, pull-to-refresh and load-more. Every load path (first load, search button,
 * retry tip, header pull and footer pull) goes through loadListData. It posts the page request,
 * and its callback clears or keeps carList, appends the parsed rows, moves the page counter and
 * switches between the list and the tip. mPagerNumber and mSearchName are shared between these
 * calls, so a footer load asks for the page after the last one that loaded and keeps the last
 * searched keyword.
 */
package com.rallavan.emexcel.activity.goods;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.CarProductListAdapter;
import com.rallavan.emexcel.bean.CarProduct;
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
 * 车品列表
 */
public class CarProductListActivity extends AppBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private CarProductListAdapter adapter;
	private List<CarProduct> carList;
	/**
	 * Last page that loaded; set to 1 after a successful first load, search or refresh, and raised
	 * by one after each successful footer load.
	 */
	private int mPagerNumber = 1; // 页数
	private AbPullToRefreshView mRefreshView;
	/**
	 * Keyword from the last search click; null until then, so earlier requests send no title
	 * filter.
	 */
	private String mSearchName;
	private EditText mETSearch;//搜索框
	private ImageView mImageViewSearch;//搜索按钮
	private TextView mTips;//提示
	/**
	 * Category id from the launching bundle; sent as cateid only when not empty.
	 */
	private String id;
	private String name;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_product_list);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		listView = (ListView) findViewById(R.id.car_list_listview);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
		mETSearch = (EditText) findViewById(R.id.item_skinprotect_search_edit);
		mImageViewSearch = (ImageView) findViewById(R.id.search_image);
		// Rows reach the adapter through upData after each successful parse.
		adapter = new CarProductListAdapter(this, carList);
		mTips = (TextView)findViewById(R.id.tips);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		mImageViewSearch.setOnClickListener(this);
		// Tapping the tip retries the current request, see onClick.
		mTips.setOnClickListener(this);
		listView.setDivider(null); // 去掉listview的分割线
	}

	
	
	@Override
	protected void initVariables() {
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		// A missing bundle throws NullPointerException here, which is caught. id and name then
		// stay null, which gives an unfiltered list and the default title.
		try {
			name = bundle.getString("product");
			id = bundle.getString("id");
			LogUtil.i("info", "------------携带过来的值id-" + id);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!TextUtils.isEmpty(name)) {
			mCenterText.setText(name);
		} else {
			mCenterText.setText("产品列表");
		}

		carList = new ArrayList<CarProduct>();
	}

	@Override
	protected void loadData() {
		// First load asks for the page in mPagerNumber (1 at start) with 8 rows; loadWay 0 makes
		// it replace the list.
		loadListData(id, mSearchName, mPagerNumber, 8, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			LogUtil.i("info", "----------------right");
			finish();
			break;
		case R.id.search_image: //搜索
			// The keyword is kept for later refresh and footer loads. Page 1 is requested, and the
			// counter goes back to 1 when the request succeeds.
			mSearchName = mETSearch.getText().toString();
			loadListData(id, mSearchName, 1, 8, 0);
			break;
		case R.id.tips:
			// Retries the current page as a replacing load.
			loadListData(id, mSearchName, mPagerNumber, 8, 0);//点击提示重试
			break;
		default:
			break;
		}
	}

	/** item点击事件 ：进入详情 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Passes the product id and title to the detail screen.
		bundle.putString("extId", carList.get(position).getId());
		bundle.putString("title", carList.get(position).getTitle());
		UIControler.intentActivity(CarProductListActivity.this,
				CarDetailActivity.class, bundle, false);
	}

	/** 显示提示语 **/
	 public void showTips() {
	 mTips.setVisibility(View.VISIBLE);
	 listView.setVisibility(View.GONE);
	 }

	 /** 隐藏提示语 **/
	 public void hideTips() {
	 mTips.setVisibility(View.GONE);
	 listView.setVisibility(View.VISIBLE);
	 }

	/**
	 * 加载列表数据
	 * @param name 查询关键字
	 * @param id 分类id
	 * @param pagerNumber 页数
	 * @param pagerSize 每页加载条数
	 * @param loadWay 0 默认加载 1 底部加载 2 顶部刷新
	 */
	private void loadListData(String id, final String name,
			final int pagerNumber, final int pagerSize, final int loadWay) {
		// The loading dialog is dismissed in both callbacks.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
				"加载中...");
		String uri = "/carinfo/api/getList";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "----汽车列表 ：--" + response.toString());
						dialog.dismiss();
						// Each pull animation is ended only for the kind of load that started it.
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2
								|| loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
							// First loads and refreshes replace the rows, so the old ones are
							// dropped before the parse appends; a footer load keeps them and
							// appends.
							if (carList.size() > 0) {
								carList.clear();
							}
						}
						// The page counter and adapter change only when parsing succeeds. A failed
						// footer parse leaves the counter alone, so the next footer load asks for
						// the same page again.
						if (parseListJson(response)) {// 获取解析后的数据
							judgePageNum(loadWay);// 判断页数,为了下一次加载
							adapter.upData(carList);// 更新适配器
						}
						// The tip replaces the list whenever no rows remain, e.g. after a search
						// with no matches.
						if (carList.size() > 0) {//产品数据大于0,显示listview
							hideTips();
						} else {
							showTips();
						}
					}
				}, new Response.ErrorListener() {
					// 响应异常的监听器
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2
								|| loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
						}
						// On error the rows are kept unchanged, and the tip shows only if there
						// were none.
						if (carList.size() > 0) {
							hideTips();
						} else {
							showTips();
						}
					}
				}, getMap(id, name, pagerNumber, pagerSize, loadWay));
		// The request is queued on the shared queue, and the callbacks run later.
		SingleRequestQueue.getInstance(this).add(request);

	}

	/**
	 * 请求参数map
	 * @param loadWay
	 * @param name
	 *            查询关键字
	 * @param pagerNumber
	 * @param pagerSize
	 * @return
	 */
	private Map<String, String> getMap(String id, String name, int pagerNumber,
			int pagerSize, int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		// An empty keyword or id leaves out that filter.
		if (!TextUtils.isEmpty(name)) {
			map.put("title", name);
		}
		if (!TextUtils.isEmpty(id)) {
			map.put("cateid", id);
		}
		map.put("pageSize", String.valueOf(pagerSize));
		// The page sent depends on the load kind: a refresh always sends 1, a footer load the next
		// page and a first load the current one. With mPagerNumber 3, for example, a footer load
		// asks for 4. Any other loadWay sends no pageNumber.
		switch (loadWay) {
		case 2:
			map.put("pageNumber", "1");
			break;
		case 1:
			map.put("pageNumber", String.valueOf(pagerNumber + 1));
			break;
		case 0:
			map.put("pageNumber", String.valueOf(pagerNumber));
			break;
		default:
			break;
		}

		return map;
	}

	private boolean parseListJson(JSONObject response) {
		boolean flag = false;
		// Rows are appended only when the status check passes and result is an array. A missing or
		// non-array result throws JSONException, which returns false with nothing added.
		if (HttpStatusUtil.isSucceed(getContext(), response)) {
			try {
				JSONArray result = response.getJSONArray("result");
				// fastjson maps each array element to a CarProduct.
				carList.addAll(JSON.parseArray(result.toString(),
						CarProduct.class));
				flag = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 根据加载方式更新页数
	 */
	private void judgePageNum(int loadWay) {
		// Runs only after a successful parse. After footer loads of pages 2 and 3 the counter is
		// 3, and a refresh brings it back to 1.
		switch (loadWay) {
		case 0:
		case 2:
			mPagerNumber = 1;
			break;
		case 1:
			mPagerNumber++;
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The page argument is ignored for loadWay 2, which always asks for page 1.
		loadListData(id,mSearchName, mPagerNumber, 8,
				2);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// getMap adds one to the current page, so the counter is passed unchanged here.
		loadListData(id,mSearchName, mPagerNumber, 8,
				1);
	}

}
