/*
 * Shows the user's shopping cart, reloads it from the server each time the fragment starts, and
 * keeps a running total of the selected rows. onStart posts the cart request and installs the
 * adapter callbacks. The response fills listBeans, reapplies the check states saved in onStop and
 * refreshes the adapter. The adapter callbacks and the select-all toggle both update TotalPrice,
 * mgold and ids, then post a message to the handler, which draws the rounded total. The settlement
 * button passes mgold, ids and gouwucheID on to the order screen.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.SkinProtectionActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MyCfOrderActivity;
import com.rallavan.emexcel.bean.MyCartBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.ui.MyListView;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarFragment extends BaseFragment implements View.OnClickListener {

	private MyListView listView;
	private List<MyCartBean> listBeans;
	private TextView mCenterText, mquanxuan, mGold, mTips, mTotalPrice;
	private LinearLayout mCartLayout;
	private BuyCarRAdapter adapter;
	private Button mSettlement;
	private List<Boolean> mListType;
	private List<Boolean> mListBoole;
	private EditText mEditText;
	/**
	 * Running total of the selected rows; settlement is refused while it is exactly 0.
	 */
	private double TotalPrice = 0;
	/**
	 * Static, so the selected ids, the gold amount and the select-all flag outlive this instance
	 * and are shared with any other instance in the process.
	 */
	private static String ids = "";
	private static int mgold = 0;
	/**
	 * Cart id last reported by the adapter's CallId callback, passed on at settlement.
	 */
	private String gouwucheID = "";
	/**
	 * Set during parsing and used as the base that the gold callback subtracts from.
	 */
	private int total = 0;
	private static boolean check = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_cart_layout, container, false);
	}
	public CarNum mCarNum;

	@Override
	protected void initViews(View view) {
		// initView
		mCenterText = (TextView) view.findViewById(R.id.center);
		mCartLayout = (LinearLayout) view.findViewById(R.id.cartfragment_linearlayout);
		listView = (MyListView) view.findViewById(R.id.listview);
		mquanxuan = (TextView) view.findViewById(R.id.textView1);
		mGold = (TextView) view.findViewById(R.id.gold);
		mTips = (TextView) view.findViewById(R.id.tips);
		mTotalPrice = (TextView) view.findViewById(R.id.textview3);
		mSettlement = (Button) view.findViewById(R.id.settlement);
		mEditText = (EditText) view.findViewById(R.id.editext);
		mSettlement.setOnClickListener(this);
		mTips.setOnClickListener(this);
		mCenterText.setText("购物车");
		listBeans = new ArrayList<MyCartBean>();
		adapter = new BuyCarRAdapter(getActivity(), listBeans);
		// 设置自己的adapter
		listView.setAdapter(adapter);
		LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		mquanxuan.setOnClickListener(this);
		controlKeyboardLayout(mLinearLayout, mEditText);
		adapter.setShowI(new ShowInterface() {
			@Override
			public void show() {
				// 当没有数据提示去添加购物车
				showTips();
			}
		});
		adapter.setCarNum(mCarNum);
		// Starts empty, so the first load has no saved states to restore.
		mListBoole = new ArrayList<Boolean>();
	}

	public interface CarNum {
		public void setNum(int num);
	}

	public interface ShowInterface {
		public void show();
	}

	@Override
	protected void initDatas() {
		String token = SharedPfUtils.getDatas(getActivity(), SharedPfUtils.USER_LOGIN_FILE_NAME, Context.MODE_PRIVATE, SharedPfUtils.TOKEN);
		// getDatas returns an empty string when no token is stored, so this sends a user who never
		// logged in to the login screen.
		if (token.equals("") || token.isEmpty()) {
			ToastUtil.toast(getActivity(), "请先登录！");
			UIControler.intentActivity(getActivity(), LoginActivity.class, false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The request is asynchronous, so Visbale below sees the adapter's count from before this
		// load finishes.
		getDate();
		Visbale();
		// These callbacks are set again on every start and replace the ones from the previous
		// start.
		adapter.setCbGold(new BuyCarRAdapter.CallbackGold() {
			@Override
			public void gold(String gold) {
				// 选择完之后要对我的金额进行计算.
				int now_gold = total - Integer.parseInt(gold);
				if (now_gold <= 0) {
					mGold.setText("0￥");
				} else {
					mGold.setText(now_gold + "" + "￥");
				}
			}
		});
		/* 回调的数据 */
		adapter.setCallback(new BuyCarRAdapter.MyCallback() {
			@Override
			public void fetData(double money, int gold, String sb) {
				TotalPrice = money;
				final Message msg = new Message();
				mgold = gold;
				Bundle bundle = new Bundle();
				// Sends money minus gold. Example: 120.5 with gold 20 sends 100.5.
				bundle.putDouble("TotalPrice", (TotalPrice - mgold));
				msg.setData(bundle);
				// Strips the trailing separator, so "3,5," becomes "3,5"; an empty sb leaves ids
				// as it was.
				if (sb != null && sb.length() > 0) {
					ids = "";
					ids = sb.substring(0, sb.length() - 1);
				}
				handler.sendMessage(msg);
			}
		});
		adapter.setcId(new BuyCarRAdapter.CallId() {
			@Override
			public void cbId(String id) {
				gouwucheID = id;
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 接收数据
			double price = msg.getData().getDouble("TotalPrice");
			// Rounds to two decimals: 100.456 becomes 10045.6, rounds to 10046, and divides back
			// to 100.46.
			double round = Math.round(price * 100);
			price = round / 100;
			// A negative total, as when the gold exceeds the price, is shown as 0.
			if (price < 0) {
				mTotalPrice.setText("0" + "￥");
			} else {
				mTotalPrice.setText(price + "" + "￥");
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// 数组记录checkbox的选择情况
		mListBoole = getListType(listBeans.size());
	}

	// 根据内容，来决定显示与否
	private void Visbale() {
		int count = adapter.getCount();
		if (count == 0) {
			mCartLayout.setVisibility(View.GONE);
		} else {
			mCartLayout.setVisibility(View.VISIBLE);
		}
	}

	// 获取购物车列表
	private void getDate() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(getActivity(), "正在刷新购物车");
		String uri = "/chart/api/user";
		JsonObjectPostRequest json = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "----------网络获取购物车里的列表---" + response.toString());
				// The dialog is closed in both the success and the error listener.
				dialog.dismiss();
				// Restoring and rebinding happen only when parsing succeeds; the tip and the count
				// below use listBeans in either case.
				if (parseJson(response)) {
					setDate();
					adapter.upData(listBeans);
					getBind();
				}
				if (listBeans.size() > 0) {
					hideTips();
				} else {
					showTips();
				}
				if (mCarNum != null) {
					mCarNum.setNum(listBeans.size());// 返回数量
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i("info", "----------网络获取购物车error---" + error.toString());
				dialog.dismiss();
			}
		}, getCartmap());
		SingleRequestQueue.getInstance(getActivity()).add(json);
	}

	// 恢复选择状态
	private void setDate() {
		// Restores by index. A reloaded list longer than the saved states throws inside the try,
		// and the rows from that point on keep their parsed state.
		if (mListBoole.size() > 0) {
			try {
				for (int i = 0; i < listBeans.size(); i++) {
					listBeans.get(i).setCheck(mListBoole.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 存储选择状态
	private List<Boolean> getListType(int size) {
		mListType = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			mListType.add(listBeans.get(i).isCheck());
		}
		return mListType;
	}

	private Map<String, String> getCartmap() {
		Map<String, String> map = new HashMap<String, String>();
		// A missing uid or token is sent as an empty string, because getDatas defaults to "".
		map.put("uid", SharedPfUtils.getDatas(getActivity(), SharedPfUtils.USER_LOGIN_FILE_NAME, Context.MODE_PRIVATE, SharedPfUtils.USER_ID));
		map.put("token", SharedPfUtils.getDatas(getActivity(), SharedPfUtils.USER_LOGIN_FILE_NAME, Context.MODE_PRIVATE, SharedPfUtils.TOKEN));
		return map;
	}

	// 解析Json数据
	private boolean parseJson(JSONObject json) {
		if (HttpStatusUtil.isSucceed(getActivity(), json)) {
			try {
				if (listBeans.size() > 0) {
					// Cleared first so a reload replaces the rows instead of adding to them.
					listBeans.clear();
				}
				JSONArray jsonArray = json.getJSONArray("result");
				String objectJson = jsonArray.toString();
				// fastjson maps each object of the result array onto a MyCartBean.
				listBeans.addAll(JSON.parseArray(objectJson, MyCartBean.class));
				for (int i = 0; i < adapter.getCount(); i++) {
					String jin = listBeans.get(i).getGold();
					// Each pass overwrites total, so it ends up holding the gold of the last row.
					total = Integer.parseInt(jin);
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void getBind() {
		int total = adapter.getCount();
		for (int i = 0; i < total; i++) {
			String jin = listBeans.get(i).getGold();
			// Each pass overwrites the text, so the label shows the last row's gold; an empty cart
			// leaves it unchanged.
			mGold.setText(jin + "" + "￥");
		}
	}

	// 显示提示的文字
	public void showTips() {
		mTips.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		mCartLayout.setVisibility(View.GONE);
	}

	// 隐藏
	public void hideTips() {
		mTips.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mCartLayout.setVisibility(View.VISIBLE);
	}


	// Keyboard 键盘改变事件
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				// Height hidden below the visible frame; more than 100 pixels is taken to mean the
				// soft keyboard is showing.
				int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
				if (rootInvisibleHeight > 100) {
					int[] location = new int[2];
					scrollToView.getLocationInWindow(location);
					int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
					root.scrollTo(0, 0);
				} else {
					root.scrollTo(0, 0);
				}
			}
		});
	}

	// 设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement:
			// 是否已登录
			String token = SharedPfUtils.getDatas(getActivity(), SharedPfUtils.USER_LOGIN_FILE_NAME, Context.MODE_PRIVATE, SharedPfUtils.TOKEN);
			// Exactly zero means nothing is selected, or a select-all toggle has just cleared the
			// total.
			if (TotalPrice == 0) {
				ToastUtil.toast(getActivity(), "你还没有选择你需要购买的产品！");
				break;
			}
			if (!token.equals("") && token != null) {
				// 传递数据
				Bundle bundle = new Bundle();
				// The order screen gets mgold as value, the comma-joined selected row ids, and the
				// id from the adapter.
				if (ids != null) {
					bundle.putInt("value", mgold);
					LogUtil.i("被传递过去的值", mgold + "");
					bundle.putString("ids", ids);// 购物车id
					bundle.putString("gouwucheID", gouwucheID);
					Log.i("gouwucheID,,,gouwucheID", gouwucheID);
				}
				UIControler.intentActivity(getActivity(), MyCfOrderActivity.class, bundle, false);
			} else {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			}
			break;
		case R.id.textView1:
			// Gold is reset before the toggle, so quanxuan subtracts nothing from each row.
			mgold = 0;
			quanxuan();
			break;
		case R.id.tips:
			Bundle bundle = new Bundle();
			bundle.putString("product", "产品列表");
			UIControler.intentActivity(getActivity(), SkinProtectionActivity.class, bundle, false);
			break;
		}
	}

	/**
	 * Must be called before the view is created, because initViews hands mCarNum to the adapter at
	 * that point; getDate reads it again after each load.
	 */
	public void setCarCB(CarNum mCarNum) {
		this.mCarNum = mCarNum;

	}

	// 全选 & 全部取消
	private void quanxuan() {
		int couut = adapter.getCount();
		StringBuffer sb = new StringBuffer();
		// The static check flag sets the direction. It flips only inside the loops, so with an
		// empty cart it keeps its value.
		if (!check) {
			// Rows checked one by one are already in TotalPrice, so the sum starts again from 0.
			TotalPrice = 0;
			for (int i = 0; i < couut; i++) {
				listBeans.get(i).setCheck(true);
				// num is parsed from the bean's string, and a non-numeric value throws
				// NumberFormatException here.
				int num = Integer.parseInt(listBeans.get(i).getNum());
				double price = listBeans.get(i).getGrePrice();
				// Adds each row at its reduced price, as a checked row counts. Example: num 2 at
				// price 9.5 adds 19.0.
				TotalPrice += num * price - mgold;
				String inputgold = listBeans.get(i).getInputGold();
				if (inputgold != null) {
					LogUtil.d("yyyyyyyy", inputgold);
				}
				// For ids 3 and 5 this builds "3,5,", and the trailing comma is removed below.
				sb.append(listBeans.get(i).getId()).append(",");
				check = true;
			}
		} else {
			for (int i = 0; i < couut; i++) {
				listBeans.get(i).setCheck(false);
				check = false;
			}
			sb.setLength(0);
			TotalPrice = 0;
		}
		// 删除最后一个","
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Sent without subtracting mgold again, because the per-row sum has already done that.
		bundle.putDouble("TotalPrice", TotalPrice);
		msg.setData(bundle);
		ids = "";
		ids = sb.toString();
		handler.sendMessage(msg);
		// Redraws the rows so their check boxes follow the new state.
		adapter.notifyDataSetChanged();
	}
}
