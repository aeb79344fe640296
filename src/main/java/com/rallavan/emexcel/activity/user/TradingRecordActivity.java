/*
 * Shows the deal records of one user whose id arrives in the "Bundle" extra. onStart resets to
 * page 1, builds a fresh adapter on the cleared list and requests the first page, so each return
 * to the screen reloads from the start. Pull-down clears the list and asks for page 1. Pull-up
 * increments page before asking and appends the results, and msgType lets loadFailed undo that
 * increment. parseJson appends the result array and switches between the list and a tips view.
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
import com.rallavan.emexcel.adapter.TradingRecordAdapter;
import com.rallavan.emexcel.bean.TradingRecordBean;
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

/**
 * 成交记录
 */
public class TradingRecordActivity extends AppBaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	
	private AbPullToRefreshView mResh;
	private ListView mListView;
	private TextView mTips;
	private TradingRecordAdapter adapter;
	/**
	 * One list shared by the adapter, the parser and both pull handlers; onStart and pull-down
	 * clear it.
	 */
	private List<TradingRecordBean> beans = new ArrayList<TradingRecordBean>();
	private int id = 0;
	/**
	 * The page most recently requested; a pull-up increments it before its request is sent.
	 */
	int page = 1;
	int countpage = 10;
	private String mId;
	private int msgType = 0;//加载方式标志  0是首次加载或刷新，1是上拉加载

	private int mTag = 0;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trading_record);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mResh = (AbPullToRefreshView) findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this);
		mResh.setOnHeaderRefreshListener(this);
		mListView = (ListView) findViewById(R.id.trading_record_listview);
		mTips = (TextView) findViewById(R.id.tips);
		// onStart later sets the adapter that is actually shown.
		mListView.setAdapter(adapter);
		mListView.setDivider(null);//去掉分割线
		getMyBundle();
	}
	@Override
	protected void initVariables() {
		
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("成交记录");
	}
	@Override
	protected void loadData() {
		
		
	}
	/**
	 * 获取传递过来的值
	 */
	private void getMyBundle(){
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if(bundle != null){
			// Without the extra, mId stays null, and that null is what getRecordMap puts under
			// "uid".
			id = bundle.getInt("id");
			mId = String.valueOf(id);
			LogUtil.i("从圈子里点进去进入成交记录里传递过来的uid值------------",mId);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		msgType = 0;
		// Clearing here means returning from another screen reloads from page 1 instead of adding
		// to the old list.
		beans.clear(); page = 1;
		adapter = new TradingRecordAdapter(this, beans);
			// The request is asynchronous, so the adapter set on the next line is in place before
			// any response arrives.
			getDate(page, countpage);
		mListView.setAdapter(adapter);
		
	}
	/**
	 * 获取后台数据
	 */
	private void getDate(int page,int pagecount) {
		String method = "/community/api/orderRecords";
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(TradingRecordActivity.this, "正在加载。。");
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(method),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						LogUtil.i("成交记录返回的数据", response.toString());
						// On success both pull indicators are ended, whichever one started the
						// load.
						if(parseJson(response)){
							 adapter.upData(beans);
							 mResh.onHeaderRefreshFinish();
							 mResh.onFooterLoadFinish();
						}else{
							loadFailed();
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				loadFailed();
			}
		}, getRecordMap(page,pagecount));
		SingleRequestQueue.getInstance(TradingRecordActivity.this).add(request);
	}

	/**
	 * A failed load still ends the pull, and a failed pull-up gives its page back so the next one
	 * asks for it again. The list is shown as it stands, since a refresh has already cleared it.
	 */
	private void loadFailed() {
		if(msgType == 1)
			page--;
		adapter.upData(beans);
		mResh.onHeaderRefreshFinish();
		mResh.onFooterLoadFinish();
	}

	/**
	 * 发送的参数
	 */
	private Map<String, String> getRecordMap(int page,int pagecount) {
		Map<String, String> map = new HashMap<String,String>();
        // pageNumber is sent as the decimal text of page, and pageSize is countpage, which is 10.
        map.put("uid", mId);
        map.put("pageNumber", page + "");
        map.put("pageSize", String.valueOf(pagecount));
		return map;
	}
	

	/**
	 * 解析json
	 */
	private boolean parseJson(JSONObject jsonObject){
		if(HttpStatusUtil.isSucceed(TradingRecordActivity.this, jsonObject)){
				try {
					beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(), TradingRecordBean.class));
					// Checked after appending, so the tips view appears only when no records are
					// loaded at all, not when a later page comes back empty.
					if(beans.size()==0) {
						mListView.setVisibility(View.GONE);
						mTips.setVisibility(View.VISIBLE);
					}else{
						mListView.setVisibility(View.VISIBLE);
						mTips.setVisibility(View.GONE);
					}
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return false;
	}
	
	
	
	
	
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// msgType 0 means a failed refresh leaves page at 1 instead of decrementing it.
		msgType = 0;
		page = 1;
		if(beans.size()>0)
			beans.clear();
		getDate(1, countpage);
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		msgType = 1;
		// Example: after page 1 has loaded, a pull-up sends 2; if that fails, loadFailed puts page
		// back to 1.
		page++;
		getDate(page, countpage);
	}

}
