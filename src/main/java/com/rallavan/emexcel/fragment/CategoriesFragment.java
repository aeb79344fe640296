/*
 * Shows a two-level category browser: a list of categories and a grid holding the children of the
 * selected one. initDatas calls getProductClassify with the id field, and a successful response
 * replaces mlist, refreshes the list adapter and loads the first entry's children. Tapping a list
 * row marks it selected, stores its id and loads that category's children into the grid through
 * getChildClassify. Both requests go to the same endpoint and differ only in the parentId that
 * getClassifyMap adds. mlist backs the list and the click lookups, and mChildList backs the grid.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rallavan.emexcel.adapter.PagerProductClassAdapter;
import com.rallavan.emexcel.adapter.TwoClassifyAdapter;
import com.rallavan.emexcel.bean.GoodsCategory;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.MyGridview;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends BaseFragment {
	private ListView listView;
	private PagerProductClassAdapter classifyAdapter;
	
	private MyGridview grideview;
	/**
	 * Id of the category last tapped in the list. initDatas also passes it as the parent for the
	 * first request, and while it is null or empty no parentId is sent.
	 */
	private String id;
	private TwoClassifyAdapter  mAdapter;
	 
    private TextView mCenterText;
    
    
    
    /**
     * Categories from the latest successful getProductClassify response. JsonClassifyData assigns
     * a new list on each success, so anything holding the old list must be given the new one.
     */
    private List<GoodsCategory> mlist;
    /**
     * Children of the selected category, rebuilt from scratch on each getChildClassify response
     * and handed to the grid adapter.
     */
    private List<GoodsCategory> mChildList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_product_layout, container,
				false);
	}

	@Override
	protected void initViews(View view) {

		mCenterText = (TextView) view.findViewById(R.id.center);
		listView = (ListView) view.findViewById(R.id.fg_product_listview);
		
		grideview = (MyGridview) view.findViewById(R.id.gridview);
		mCenterText.setText("全部分类");
		
		mAdapter = new TwoClassifyAdapter(getActivity(), mlist);
		grideview.setAdapter(mAdapter);
		

		listView.setDivider(null);
		classifyAdapter = new PagerProductClassAdapter(getActivity(), mlist);
		listView.setAdapter(classifyAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is set before notifyDataSetChanged so that the redrawn rows
				// reflect the tapped position.
				classifyAdapter.setSelection(position);
				classifyAdapter.notifyDataSetChanged();
				
				GoodsCategory goodsCategory = mlist.get(position);
				
				// The qualified name is needed because the listener's long id parameter shadows
				// the field; the category's string id is stored, not the row id.
				CategoriesFragment.this.id= goodsCategory.getId();
				getChildClassify(CategoriesFragment.this.id);
				
			}
		});
	}

	@Override
	protected void initDatas() {

		getProductClassify(id);

	}




	// 对应的网络请求
	public void getProductClassify(String id) {
		String url = "/goodsCategory/api/getCageGoryByPid";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("info", "-------获取分类-产品分类--"
								+ response.toString());
						// The adapter is refreshed only when parsing succeeds, and it is given
						// mlist again because JsonClassifyData replaced the list object.
						if (JsonClassifyData(response, id)) {

							classifyAdapter.upData(mlist);
							
							//默认第一个
							if (!mlist.isEmpty()) {
								getChildClassify(mlist.get(0).getId());
							}
							

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, getClassifyMap(id));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	public void getChildClassify(String id) {
		
		
		
		// The loading dialog is dismissed in both the success and the error listener, so it closes
		// however the request ends.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(), "正在加载中。。");
		String url = "/goodsCategory/api/getCageGoryByPid";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("info", "-------获取分类-产品分类--"
								+ response.toString());
						
						dialog.dismiss();
						
						mChildList = new ArrayList<GoodsCategory>();
						if (mChildList.size() > 0) {
							mChildList.clear();
						}
						
						try {
							// The "result" array is turned back into a string for fastjson to map
							// onto GoodsCategory. If the key is missing, a JSONException is caught
							// and the grid adapter is not updated.
							mChildList.addAll(JSON.parseArray(response
							.getJSONArray("result").toString(),
							GoodsCategory.class));
							
							mAdapter.upData(mChildList);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();

					}
				}, getClassifyMap(id));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/** 分类请求网路的Map */
	private Map<String, String> getClassifyMap(String id) {
		Map<String, String> map = new HashMap<String, String>();

		if (!TextUtils.isEmpty(id)) {
			map.put("parentId", id);
		}
		return map;
	}

	/** 解析分类 */
	public boolean JsonClassifyData(JSONObject response, String id) {
		boolean parsed = false;

		if (HttpStatusUtil.isSucceed(getActivity(), response)) {
			mlist = new ArrayList<GoodsCategory>();
			if (!TextUtils.isEmpty(id) && mlist.size() > 0) {
				mlist.clear();
			}

			try {
				mlist.addAll(JSON.parseArray(response
						.getJSONArray("result").toString(),
						GoodsCategory.class));
				parsed = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parsed;
	}
}
