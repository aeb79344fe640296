/*
 * Shows the user's group members in a grid, with a search box, three level buttons,
 * pull-to-refresh paging and a prompt shown when the user is not logged in. onStart loads the
 * first page, and onResume shows or hides the login prompt depending on whether a token is stored.
 * getDate carries every list load: loadWay chooses which refresh indicator to finish, whether
 * beans is cleared first, which page getmap requests and how judgePageNum moves mPagerNumber after
 * a success. getSearch uses the same endpoint but always replaces the grid with page 1 of the
 * matches. mPagerNumber, memberLevel, beans and the search text are shared by all of these
 * requests.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.adapter.OneFriendAdapter;
import com.rallavan.emexcel.bean.OneFriednBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子界面
 */

public class GroupFragment extends BaseFragment implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	private EditText mSearch;
	private ImageView mSearchimg;
	private TextView mTips; 
	/**
	 * Backs the grid adapter. It is cleared before normal loads, header refreshes and searches,
	 * and appended to on footer loads.
	 */
	private List<OneFriednBean> beans;
	private GridView gView;
	private TextView mCenterText;
	private boolean isFirstClick = true;
	private OneFriendAdapter mAdapter; 
	private AbPullToRefreshView  mRefsh ;
	private LinearLayout linear_gone;
	private LinearLayout linear_gone2;
	private View view_gone;
	private Button mbtn1;
	private Button mbtn2;
	private Button mbtn3;
	/**
	 * Level 1, 2 or 3, set by the level buttons and sent as memberLevel in both list and search
	 * requests.
	 */
	private int memberLevel=1;
	private TextView mNotLoginTips;
	private View mLastView;
	// 搜索歌好友中默认的分页数
	private int mPagerNumber = 1;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_group_layout, container,
				false);
	}

	protected void initViews(View view) {	
		beans = new ArrayList<OneFriednBean>() ;
		mCenterText = (TextView) view.findViewById(R.id.center);
		mCenterText.setText("圈子");
		gView = (GridView) view.findViewById(R.id.gridview);
		mSearch = (EditText) view.findViewById(R.id.search_edit);
		mSearchimg = (ImageView) view.findViewById(R.id.search_image);
		mTips = (TextView) view.findViewById(R.id.tips);
		mSearchimg.setOnClickListener(this);
		mRefsh = (AbPullToRefreshView) view.findViewById(R.id.mRefsh);
		mRefsh.setOnFooterLoadListener(this);
		mRefsh.setOnHeaderRefreshListener(this);
		
		linear_gone = (LinearLayout) view.findViewById(R.id.group_linearlayout_gone);
		view_gone = view.findViewById(R.id.group_view_gone);
		linear_gone2 = (LinearLayout) view.findViewById(R.id.group_linearlayout_gone2);
		
		mNotLoginTips = (TextView) view.findViewById(R.id.ic_not_login);
		
		mbtn1 = (Button) view.findViewById(R.id.one_Grade);
		mbtn2 = (Button) view.findViewById(R.id.two_Grade);
		mbtn3 = (Button) view.findViewById(R.id.thr_Grade);
		mbtn1.setOnClickListener(this);
		mbtn2.setOnClickListener(this);
		mbtn3.setOnClickListener(this);
		
		mAdapter = new OneFriendAdapter(getActivity(), beans);
		gView.setAdapter(mAdapter);
		
		mNotLoginTips.setOnClickListener(this);
		
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs each time the fragment starts. NORMAL_LOAD clears beans before parsing, so
		// coming back to the screen does not duplicate rows.
		getDate( 1,HttpCode.PAGE_SIZE2,HttpCode.NORMAL_LOAD) ; // 0代表重新加载  1代表向下无限加载  2代表重新加载

		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		String token = SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE,"token");
		// Without a stored token, the login prompt is shown in place of the containers that
		// showNotLoginTips hides.
		if (token.equals("") || token.isEmpty()) {
			showNotLoginTips();
		} else {
			hideNotLoginTips();
		}
	}

	/**
	 * A loading dialog is shown for every call and dismissed first in both listeners, before any
	 * other handling.
	 */
	private void getDate(int pageNumber , int pagerSize , final int loadWay) {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(),
				"正在加载中。。");
		String url = "/community/api/getMyMembers";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						LogUtil.i("圈子成员列表返回的数据" , response.toString());
						if(loadWay == HttpCode.FOOTER_LOAD){
							mRefsh.onFooterLoadFinish();
						}
						
						// beans is emptied before parsing, so a refresh whose response fails the
						// status check or the parse leaves beans empty, and the tip is shown
						// below.
						if(loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD){
							mRefsh.onHeaderRefreshFinish();
							if (beans.size() > 0) {
								beans.clear();
							}							
						}
						
						
						// The page counter moves only after a successful parse, so it stays in
						// step with what beans actually holds.
						if(parseJson(response)){
							judgePageNum(loadWay);
							mAdapter.upData(beans);
						}
						
						// This is decided after the clear and the parse. A refresh that returns no
						// members shows the tip and hides both the grid and the refresh view.
						if(beans.size()>0){
							hideTips();
						}else{
							showTips();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves beans untouched, so the rows already loaded stay
						// visible.
						dialog.dismiss();
						if(beans.size()>0){
							hideTips();
						}else{
							showTips();
						}
						
						if(loadWay == HttpCode.FOOTER_LOAD){
							mRefsh.onFooterLoadFinish();
						}
						
						if(loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD){
							mRefsh.onHeaderRefreshFinish();
						}						
					}
				}, getmap(pageNumber , pagerSize ,loadWay));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}
	
	
	/** 获取好友的解析  */
	
	private boolean parseJson(JSONObject response ){
		// Appends only; the caller decides whether beans was cleared first. Returns true when the
		// status is accepted and "result" parses.
		boolean parsed = false ; 
		if(HttpStatusUtil.isSucceed(getActivity(), response)){
			try {
				beans.addAll(JSON.parseArray(response.getJSONArray("result").toString() ,  OneFriednBean.class)) ;
				parsed = true ; 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parsed ; 
	}
	
	/**
	 * 获取圈子成员请求的map 对象
	 * 
	 */
	private Map<String, String> getmap(int pagerNumber , int pagerSize ,int lodeway) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE,"id"));
		map.put("memberLevel", memberLevel+"");
		map.put("memberrank", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE,"memberrank")); // 会员等级
		if(!TextUtils.isEmpty(mSearch.getText().toString().trim())){
			map.put("realname", mSearch.getText().toString().trim());
		}
		map.put("pageSize", String.valueOf(pagerSize));
		// The requested page depends on loadWay. For example, with mPagerNumber 2, loadWay 1 sends
		// 3, loadWay 2 sends 1, and loadWay 0 sends the page it is given (1 from onStart).
		switch (lodeway) {
		case HttpCode.NORMAL_LOAD:
			map.put("pageNumber", String.valueOf(pagerNumber));			
			break;
		case HttpCode.FOOTER_LOAD:
			map.put("pageNumber", String.valueOf(pagerNumber + 1));
			break;
		case HttpCode.HEADER_REFRESH:
			map.put("pageNumber", "1");
			break;
		}
		return map;
	}
	
	
	/**
	 * 判断网络加载前加载页数
	 * 
	 * @param loadWay
	 */
	private void judgePageNum(int loadWay) {
		switch (loadWay) {
		case HttpCode.NORMAL_LOAD:
		case HttpCode.HEADER_REFRESH:
			mPagerNumber = 1;
			break;
		case HttpCode.FOOTER_LOAD:
			mPagerNumber++;
			break;
		}
	}

	
	
	private void getSearch() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(),
				"正在搜索好友中。。");
	
		String url = "/community/api/getMyMembers";

		JsonObjectPostRequest	request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						// A search shows only its matches, from page 1; a failed one leaves the
						// grid empty, and the dialog goes either way.
						dialog.dismiss();
						// beans is cleared before parsing, so the grid shows only the search
						// matches, and a failed parse leaves it empty.
						beans.clear();
						if(parseJson(response)){
							mPagerNumber = 1;
						}
						mAdapter.upData(beans);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, getSearchmap());
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	
	
	/**
	 * Unlike getmap, realname is always sent here, even when the trimmed text is empty.
	 */
	private Map<String, String> getSearchmap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE,"id"));
		map.put("memberLevel", memberLevel+"");
		map.put("memberrank", SharedPfUtils.getDatas(getActivity(), "user_login_file", Context.MODE_PRIVATE,"memberrank")); // 会员等级
		map.put("realname", mSearch.getText().toString().trim()) ;
		// Search asks for page 1, with the page size of 12 used by getDate.
		map.put("pageNumber", "1");
		
		map.put("pageSize", "12");
		return map;
	}
	
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The mPagerNumber argument has no effect here, because getmap sends page "1" for
		// HEADER_REFRESH; judgePageNum then resets mPagerNumber to 1.
		getDate(mPagerNumber,HttpCode.PAGE_SIZE2, HttpCode.HEADER_REFRESH) ; 
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
		// getmap adds one to mPagerNumber, so this asks for the page after the last one loaded.
		getDate(mPagerNumber,HttpCode.PAGE_SIZE2, HttpCode.FOOTER_LOAD) ; 
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_image:
			getSearch();
			break;
		case R.id.ic_not_login:
			UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			break;
		// Each level button highlights itself, dims the other two, sets memberLevel and reloads
		// from page 1 as a header refresh, clearing the rows of the previous level.
		case R.id.one_Grade:
			mbtn1.setBackgroundResource(R.drawable.ic_backgroud1);
			mbtn2.setBackgroundResource(R.drawable.ic_background2);
			mbtn3.setBackgroundResource(R.drawable.ic_background2);
			memberLevel=1;
			getDate(mPagerNumber,HttpCode.PAGE_SIZE2, HttpCode.HEADER_REFRESH) ; 
			break;
		case R.id.two_Grade:
			mbtn2.setBackgroundResource(R.drawable.ic_backgroud1);
			mbtn1.setBackgroundResource(R.drawable.ic_background2);
			mbtn3.setBackgroundResource(R.drawable.ic_background2);
			memberLevel=2;
			getDate(mPagerNumber,HttpCode.PAGE_SIZE2, HttpCode.HEADER_REFRESH) ; 
			break;
			
		case R.id.thr_Grade:
			mbtn3.setBackgroundResource(R.drawable.ic_backgroud1);
			mbtn2.setBackgroundResource(R.drawable.ic_background2);
			mbtn1.setBackgroundResource(R.drawable.ic_background2);
			memberLevel=3;
			getDate(mPagerNumber,HttpCode.PAGE_SIZE2, HttpCode.HEADER_REFRESH) ; 
			break;
		default:
			break;
		}
		
	}
	
	/**显示提示*/
	public void showTips(){
		// The refresh view is hidden together with the grid, so it cannot be pulled while the list
		// is empty; a level button or a search brings it back once results arrive.
		mTips.setVisibility(View.VISIBLE);
		gView.setVisibility(View.GONE);
		mRefsh.setVisibility(View.GONE);
	}
	
	/**隐藏提示*/
	public void hideTips(){
		mTips.setVisibility(View.GONE);
		gView.setVisibility(View.VISIBLE);
		mRefsh.setVisibility(View.VISIBLE);
	}
	
	/**显示未登录提示*/
	public void showNotLoginTips(){
		// The login prompt takes the place of the three containers hidden below, and a tap on it
		// opens LoginActivity through onClick.
		mNotLoginTips.setVisibility(View.VISIBLE);
		linear_gone.setVisibility(View.GONE);
		view_gone.setVisibility(View.GONE);
		linear_gone2.setVisibility(View.GONE);
		
	}
	
	/**隐藏未登录提示*/
	public void hideNotLoginTips(){
		mNotLoginTips.setVisibility(View.GONE);
		linear_gone.setVisibility(View.VISIBLE);
		view_gone.setVisibility(View.VISIBLE);
		linear_gone2.setVisibility(View.VISIBLE);
	}
}
