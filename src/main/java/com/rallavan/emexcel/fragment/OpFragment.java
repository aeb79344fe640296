/*
 * Lists the signed-in user's orders awaiting payment in a paged pull-to-refresh list and lets the
 * user pay a chosen order with Alipay or WeChat Pay. onStart resets to page 1, requests it and
 * binds a fresh adapter over the shared beans list; header refresh and footer load both go through
 * getData, and msgType tells parseJson whether to replace or append. Tapping pay on an item
 * records its position and shows a bottom popup whose two rows call Alipay or WxPay with that
 * position. Each pay method first posts the order id to the server and parses the reply into
 * prepaidBean or mWxPayParams, and only then hands those values to the payment SDK; Alipay results
 * come back through mHandler.
 */
package com.rallavan.emexcel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.PaySucceedActivity;
import com.rallavan.emexcel.adapter.OrderPmentAdapter;
import com.rallavan.emexcel.alipay.AlipayUtils2;
import com.rallavan.emexcel.alipay.PayResult;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.bean.PrepaidBean;
import com.rallavan.emexcel.bean.WechatPayParams;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpFragment extends BaseFragment implements
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	private ListView listview;
	private OrderPmentAdapter adapter;
	/**
	 * The adapter is built over this same list instance, parseJson mutates it in place, and
	 * getImpayment and getWxpayment index it by adapter position, so it is cleared and refilled
	 * rather than reassigned.
	 */
	private List<OrderPmentBean> beans = new ArrayList<OrderPmentBean>();
	/**
	 * Page number of the latest request, starting at 1; onFooterLoad increments it before
	 * requesting and the listeners decrement it when a footer load fails, so a failed request for
	 * page 3 leaves it at 2.
	 */
	int page = 1;
	int countpage = 10;
	/**
	 * 0 means first page or refresh (parseJson replaces the list), 1 means footer load (parseJson
	 * appends, and failure rolls the page back).
	 */
	private int msgType = 0;
	private AbPullToRefreshView mResh;
	private IWXAPI api;// 微信支付的初始化
	private WechatPayParams mWxPayParams;
	private PrepaidBean prepaidBean;
	/**
	 * Written by the adapter callback just before the popup is shown and read by onClick when a
	 * payment row is tapped.
	 */
	private int selcetPosition;// 选择中的Item索引

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_penment_fragment,
				container, false);
		return view;
	}

	@Override
	protected void initViews(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
		mResh = (AbPullToRefreshView) view.findViewById(R.id.resh);
		mResh.setOnFooterLoadListener(this);
		mResh.setOnHeaderRefreshListener(this);
		prepaidBean = new PrepaidBean();
		mWxPayParams = new WechatPayParams();
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onStart() {
		super.onStart();
		msgType = 0;
		// The assignment resets the field and passes 1 in one expression; Volley delivers
		// responses on the main thread after onStart returns, so the adapter assigned below
		// already exists when the listeners use it.
		getData(page=1, countpage);
		// A new adapter is created on every onStart, but it wraps the same beans list.
		adapter = new OrderPmentAdapter(getActivity(), beans);
		listview.setAdapter(adapter);
		// 数据中转
		adapter.setCallback(new OrderPmentAdapter.callBackPay() {

			@Override
			public void getBean(Integer position) {
				selcetPosition = position;
				showPop(listview);
			}

		});

	}

	/**
	 * 获得相关的数据
	 * 
	 * @param page
	 * @param pagecount
	 */
	private void getData(int page, int pagecount) {
		// Relative path; RequestUtil turns it into the full URL.
		String uri = "/order/api/waitPayOrders";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The refresh and load indicators are finished whatever the answer; a
						// failed footer load takes its page back.
						if (parseJson(response)) {
							adapter.upData(beans);
							LogUtil.i("info", "----------我的订单里待付款返回 数据"
									+ beans.toString());
						} else if (msgType == 1) {
							OpFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (msgType == 1) {
							OpFragment.this.page--;
						}
						mResh.onHeaderRefreshFinish();
						mResh.onFooterLoadFinish();
					}
				}, getOwhorder(page, countpage));
		// Requests are queued on the app-wide queue and answered asynchronously, so getData
		// returns before any data arrives.
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * 请求数据需要传到的参数
	 * 
	 * @param page
	 * @param countpage
	 * @return
	 */
	private HashMap<String, String> getOwhorder(int page, int countpage) {
		// uid and token come from the "user_login_file" preferences; the paging values are sent as
		// decimal strings, e.g. page 2 and size 10 become "2" and "10".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
						"token"));
		map.put("pageNumber", page + "");
		map.put("pageSize", countpage + "");
		return map;
	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private boolean parseJson(JSONObject jsonObject) {
		// HttpStatusUtil decides success; returning false makes the response listener roll back
		// the page for a footer load.
		if (!HttpStatusUtil.isSucceed(getActivity(), jsonObject)) {
			return false;
		} else {
			// Only a first-page load or refresh clears the list; a footer load appends, so after
			// refreshing a list that held 20 items, it holds just the new first page of up to 10.
			if (msgType == 0 && beans.size() > 0) {
				beans.clear();
			}
			try {
				beans.addAll(JSON.parseArray(
						jsonObject.getJSONArray("result").toString(),
						OrderPmentBean.class));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	// 刷新数据
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		msgType = 0;
		// Refresh always starts again from page 1 and replaces whatever pages were loaded.
		page = 1;
		getData(page, countpage);
	}

	// 加载数据
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		msgType = 1;
		// The page is advanced before the request; the listeners undo this if the load fails.
		page++;
		getData(page, countpage);
	}

	// 界面所需的是全局变量
	private RelativeLayout mAlipayLayout;// 支付宝
	private RelativeLayout mWeChatLayout;// 微信支付

	private View mPopView;
	private LinearLayout mPopupBG;// 背景
	private PopupWindow mPopup;

	/**
	 * 显示popupwindows
	 * 
	 * @param v
	 */
	private void showPop(View v) {
		// The popup content is inflated and its row listeners attached only once, then reused for
		// every later payment.
		if (mPopView == null) {
			initPopViews();
		}
		// A new PopupWindow is built around the same content view on each call.
		initPop(mPopView);
		mPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取控件对象
	 */
	private void initPopViews() {
		mPopView = View.inflate(getActivity(), R.layout.popuwindow_pay, null);
		mPopupBG = (LinearLayout) mPopView.findViewById(R.id.popup_layout);
		mAlipayLayout = (RelativeLayout) mPopView
				.findViewById(R.id.alipay_layout);
		mWeChatLayout = (RelativeLayout) mPopView
				.findViewById(R.id.wechat_layout);
		mAlipayLayout.setOnClickListener(this);
		mWeChatLayout.setOnClickListener(this);
	}

	/**
	 * 初始化popupwindows
	 */
	@SuppressWarnings("deprecation")
	private void initPop(View showView) {
		// Dismissing the earlier window first detaches mPopView from it before that view is
		// wrapped by the new window.
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}
		// Full-screen and focusable; setting a background drawable lets outside touches and the
		// back key dismiss it.
		mPopup = new PopupWindow(showView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent_white));

		// This empty listener makes the background layout handle its own clicks, so taps on it do
		// nothing.
		mPopupBG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both rows pay for selcetPosition; the popup itself is left open here.
		switch (v.getId()) {
		// 支付宝支付
		case R.id.alipay_layout:
			// uri=/order/api/singleOrderPay
			Alipay(selcetPosition);
			break;
		// 微信支付
		case R.id.wechat_layout:
			// uri=/order/weixinPay/api/topay
			WxPay(selcetPosition);
			break;
		default:
			break;
		}
	}

	// 支付
	private static final int sdk_pay_flag = 101;

	/**
	 * Created at field initialisation on the main thread; AlipayUtils2 reports through it with
	 * what equal to sdk_pay_flag and a String map in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case sdk_pay_flag:
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					// On success the payment-succeeded screen is opened and the host activity is
					// finished, so the user does not come back to this list.
					UIControler.intentActivity(getActivity(),
							PaySucceedActivity.class, true);
					getActivity().finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
							.show();

				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付
	 */
	public void Alipay(int positon) {
		// Asks the server to prepare payment for one order; the reply supplies the values passed
		// to AlipayUtils2.
		String uri = "/order/api/singleOrderPay";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.i("info", "-----------立即支付:"
									+ response.toString());
							// A missing "statusCode" key throws JSONException, which the catch
							// below logs, and nothing else happens.
							int statuscode = Integer.parseInt(response
									.getString("statusCode"));
							// The server message is shown before parsing, and again in the else
							// branch when statusCode is not 200.
							ToastUtil.toast(getActivity(),
									response.getString("message"));
							// Payment starts only when parsing succeeds, statusCode is 200 and the
							// trade number is non-empty; getPaySubject is passed for two
							// arguments.
							if (parseApliyJson(response)) {
								if (statuscode == 200) {
									if (StringUtils.isEmpty(prepaidBean
											.getTrade_no())) {
										ToastUtil.toast(getActivity(), "订单号异常");
									} else {
										AlipayUtils2.pay(getActivity(),
												mHandler, sdk_pay_flag,
												prepaidBean.getPaySubject(),
												prepaidBean.getPaySubject(),
												prepaidBean.getPay_money(),
												prepaidBean.getTrade_no(),
												prepaidBean.getNotify_url());
									}
								} else {
									ToastUtil.toast(getActivity(),
											response.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are dropped without feedback; the popup stays open so the
					// user can tap again.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, getImpayment(positon));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * Alipay sends the order id under "oid", while the WeChat request uses "id".
	 */
	private HashMap<String, String> getImpayment(int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
						"token"));
		map.put("oid", beans.get(position).getId());
		return map;
	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private boolean parseApliyJson(JSONObject jsonObject) {
		if (!HttpStatusUtil.isSucceed(getActivity(), jsonObject)) {
			return false;
		} else {
			try {
				// Replaces prepaidBean with a new object parsed from "result"; when "result" is
				// not an object the previous value stays and false is returned.
				prepaidBean = JSON.parseObject(jsonObject
						.getJSONObject("result").toString(),
						PrepaidBean.class);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 微信支付
	 */
	public void WxPay(int positon) {
		// Asks the server for WeChat prepay parameters; wxPayUtil is called only after they are
		// stored in mWxPayParams.
		String uri = "/order/weixinPay/api/topay";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.i("info", "-----------立即微信支付:"
									+ response.toString());
							int statuscode = Integer.parseInt(response
									.getString("statusCode"));
							// The SDK is opened only when parsing succeeded and statusCode is 200;
							// otherwise only the server message is shown.
							if (parseWxJson(response)) {
								if (statuscode == 200) {
									ToastUtil.toast(getActivity(),
											response.getString("message"));
									wxPayUtil();
								} else {
									ToastUtil.toast(getActivity(),
											response.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, getWxpayment(positon));
		SingleRequestQueue.getInstance(getActivity()).add(request);

	}

	/**
	 * Same uid and token as the other requests, plus the selected order's id under the key "id".
	 */
	private HashMap<String, String> getWxpayment(int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token",
				SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
						"token"));
		map.put("id", beans.get(position).getId());
		return map;
	}

	/**
	 * 解析josn数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	public boolean parseWxJson(JSONObject jsonObject) {
		if (!HttpStatusUtil.isSucceed(getActivity(), jsonObject)) {
			return false;
		} else {
			try {
				// On success mWxPayParams is replaced; on failure it keeps its earlier value and
				// the caller skips wxPayUtil.
				mWxPayParams = JSON.parseObject(jsonObject
						.getJSONObject("result").toString(),
						WechatPayParams.class);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 调起微信支付
	 */
	private void wxPayUtil() {
		// 1.微信支付
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		// registerApp is called again below, and only that second call's result decides whether
		// the request is sent.
		api.registerApp("YOUR_WX_APP_ID");
		if (api == null) {
			ToastUtil.toast(getActivity(), "微信支付参数异常");
		}
		// Every field except packageValue is copied from the server reply; packageValue is a fixed
		// literal.
		PayReq req = new PayReq();
		req.appId = mWxPayParams.getAppid();
		req.partnerId = mWxPayParams.getMch_id();
		req.prepayId = mWxPayParams.getPrepay_id();
		req.nonceStr = mWxPayParams.getNonce_str();
		req.timeStamp = mWxPayParams.getTimestamp();
		req.packageValue = "Sign=WXPay";
		req.sign = mWxPayParams.getSign();
		// When registration fails a toast is shown and no payment request is sent to the WeChat
		// app.
		if (api.registerApp("YOUR_WX_APP_ID")) {
			Toast.makeText(getActivity(), "正常调起支付", Toast.LENGTH_SHORT).show();
			api.sendReq(req);
		} else {
			ToastUtil.toast(getActivity(), "APP注册到微信失败");
		}

	}

}
