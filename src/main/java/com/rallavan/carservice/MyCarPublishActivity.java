/*
 * Lists the signed-in user's own published cars in a paged grid, with pull-to-refresh at the top
 * and load-more at the bottom. Every load goes through loadListData, which builds the form with
 * getMap, creates a loading dialog and queues one POST. Its callbacks end the matching refresh
 * gesture, clear caList for a replacing load, parse the answer into caList and move mPagerNumber
 * through judgePageNum. The loadWay argument ties these steps together: 1 asks for the page after
 * the given one and appends, 2 always asks for page 1 and replaces, and 0 asks for the given page
 * and replaces. An empty list swaps the grid for a tip that reloads page 1 when tapped.
 */
package com.rallavan.carservice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.adapter.UserGrideAdapter;
import com.rallavan.emexcel.bean.UserInfoDeail;
import com.rallavan.emexcel.bean.carinfos;
import com.rallavan.emexcel.cache.SharedPfUtils;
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
 * 我的发布
 */
public class MyCarPublishActivity extends AppBaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener {
	//gridView
	private GridView gridView;
	//下拉刷新
	private AbPullToRefreshView mRefreshView;
	// 页码
	private int mPagerNumber = 1;
	// 请求方式
	private String type = "0";
	private UserGrideAdapter adapter;
	/**
	 * The adapter is built on this same list in initVariables, and each response changes it in
	 * place before upData is called.
	 */
	private List<carinfos> caList ;
	private TextView mTips;
	private UserInfoDeail userInfoDeail;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_car_publish);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		gridView = (GridView) findViewById(R.id.product_public_grideview);
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
		mTips = (TextView) findViewById(R.id.tips);
	}

	@Override
	protected void initVariables() {
		caList = new ArrayList<carinfos>();
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("我的发布");
		adapter = new UserGrideAdapter(MyCarPublishActivity.this,caList,"delete");
		gridView.setAdapter(adapter);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		gridView.setOnItemClickListener(this);
		mTips.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The first load uses loadWay 2 with page size 8, the same call made by pull-down refresh
		// and by tapping the tip.
		loadListData(1,8,2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.tips:
			loadListData(1, 8, 2);
			break;
		default:
			break;
		}
	}
	//加载数据
	private void loadListData(int pageNumber, int pagerSize,final int loadWay){
		// Both the success and the error callback dismiss this dialog, so either outcome of the
		// request closes it.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "加载中...");
		String uri = "/carinfo/api/getMyList";
		JsonObjectPostRequest json = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						LogUtil.i("info", "---------------我的发布数据--"+response.toString());
						// Each loadWay must end its own gesture: 1 came from the footer, while 2
						// and 0 came from the header or a full reload.
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
							// The list is cleared before parsing, so if the status check then
							// fails, the list stays empty and the tip is shown below.
							if (caList.size() > 0) {
								caList.clear();
							}
						}
						if (parseListJson(response)) {
							// The page counter moves only after a successful parse, so a failed
							// load-more asks for the same page again next time.
							judgePageNum(loadWay);
							adapter.upData(caList);
						}
						if (caList.size()>0) {
							hideTips();
						}else {
							showTips();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						// A failed request never clears the list, so items already shown stay
						// visible and the tip appears only if nothing was loaded before.
						if (caList.size()>0) {
							hideTips();
						}else {
							showTips();
						}
						if (loadWay == 1) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefreshView.onHeaderRefreshFinish();
						}
					}
				}, getMap(pageNumber, pagerSize, loadWay));

		SingleRequestQueue.getInstance(MyCarPublishActivity.this).add(json);
	}
	//封装提交数据
	private Map<String,String> getMap(int pagerNumber,int pagerSize,int loadWay){
		Map<String, String> map = new HashMap<String, String>();
				// userid is read from the "user_login_file" store under the key "id", and type
				// stays "0" because nothing in this class changes it.
				map.put("userid", SharedPfUtils.getDatas(getContext(),"user_login_file",0,"id"));
				LogUtil.i("info", "--------userid--"+SharedPfUtils.getDatas(getContext(),"user_login_file",0,"id"));
				map.put("type",type);
				map.put("pageSize",String.valueOf(pagerSize));
				// For example, after the first load mPagerNumber is 1, so onFooterLoad calls
				// loadListData(1, 8, 1) and pageNumber becomes "2". judgePageNum then raises
				// mPagerNumber to 2, so the next load-more asks for "3", while loadWay 2 ignores
				// its argument and always sends "1".
				switch (loadWay) {
				case 0:
					map.put("pageNumber", String.valueOf(pagerNumber));
					break;
				case 1:
					map.put("pageNumber", String.valueOf(pagerNumber+1));
					break;
				case 2:
					map.put("pageNumber","1");
					break;
				}
		return map;
	}
	//解析json数据
	private boolean parseListJson(JSONObject response){
		// A failed status adds nothing and returns false, so neither the page counter nor the
		// adapter is updated.
		if (!HttpStatusUtil.isSucceed(getContext(), response)) {
			return false;
		}else {
			try {
				userInfoDeail = new UserInfoDeail();
				JSONObject jsn= response.getJSONObject("result");
				userInfoDeail = JSON.parseObject(jsn.toString(), UserInfoDeail.class);
				JSONArray array = jsn.getJSONArray("carinfos");
				caList.addAll(JSON.parseArray(array.toString(), carinfos.class));
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "result" or "carinfos" field also returns false, and entries are added
				// only after both have been read.
				return false;
			}
			return true;
		}
	
	}
	//设置页码
	private void judgePageNum(int loadWay) {
		// A replacing load (0 or 2) resets the counter to 1, and only an appending load (1)
		// advances it.
		switch (loadWay) {
		case 1:
			mPagerNumber++;
			break;
		case 0:
			mPagerNumber = 1;
			break;
		case 2:
			mPagerNumber = 1;
			break;
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		loadListData(1, 8, 2);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadListData(mPagerNumber, 8, 1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle =new Bundle();
		// The position indexes caList directly, so the adapter must keep caList's order, and extId
		// and title reach CarDetailActivity in a Bundle.
		bundle.putString("extId", caList.get(position).getId());
		bundle.putString("title", caList.get(position).getTitle());
		UIControler.intentActivity(MyCarPublishActivity.this, CarDetailActivity.class, bundle, false);
	}
	//显示提示信息
	public void showTips(){
		mTips.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}
	//隐藏提示信息
	public void hideTips(){
		mTips.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
}
