/*
 * Builds the home screen: a list whose single header holds a search entry, an image banner pager
 * with dot indicators, a category grid and shortcut buttons, above a paged list loaded from the
 * server. initViews finds the views and applies the stored push settings and unread badge, and
 * initDatas wires the listeners and fires the share-link, list, category and banner requests, so
 * initDatas needs the fields initViews sets. loadListData, getMap and judgePageNum share
 * pagerNumber and mList to page through results. The static tv_point lets MyBroadCastReceiver2
 * update the badge, and both the receiver and the message button rewrite the push_number count in
 * shared preferences.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.App;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.activity.goods.CarProductListActivity;
import com.rallavan.emexcel.activity.home.FreePublishActivity;
import com.rallavan.emexcel.activity.home.FriendKanKanActivity;
import com.rallavan.emexcel.activity.home.HotRankingActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MessageActivity;
import com.rallavan.emexcel.activity.user.MySinginActivity;
import com.rallavan.emexcel.adapter.HomeGVAdapter;
import com.rallavan.emexcel.adapter.HomeViewpagerAdapter;
import com.rallavan.emexcel.adapter.MoodsLVAdapter;
import com.rallavan.emexcel.bean.HomeGVBean;
import com.rallavan.emexcel.bean.HomeVPBean;
import com.rallavan.emexcel.bean.MoodsListBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.AlertDialogUtil;
import com.rallavan.emexcel.httputils.HttpCode;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private ImageButton mLeftImage;
	private TextView mCenterText;
	private ImageButton mRightImage;
	private View mHeadView;
	private TextView mSearchEdit;
	private ImageView mSearchImage;
	private TextView mFriend;
	private TextView mProductVideo;
	private TextView mSingIn;
	private TextView mCustomerService;
	private ListView mListView;
	private AbPullToRefreshView mRefreshView;
	private TextView mTopHot;
	private List<HomeGVBean> mHomeGVBeans;
	private HomeGVAdapter mGvAdapter;
	private List<MoodsListBean> mList;
	private MoodsLVAdapter mAdapter;
	/**
	 * Last page that loaded and parsed, starting at 1. A load-more asks for pagerNumber + 1 and
	 * only moves this forward after a parsed answer, so a failed load-more asks for the same page
	 * again.
	 */
	private int pagerNumber = 1;
	/**
	 * Holder for the category being built inside the getGVData loop; it only matters during
	 * parsing.
	 */
	private HomeGVBean bean;
	private GridView mGridView;
	// ViewPager所使用的Adapter
	private HomeViewpagerAdapter mViewPagerAdapter;
	// 用于填充ViewPager所使用的数据集
	private List<HomeVPBean> mVPbeanList;
	// 存放轮播图片地址的集合
	private List<String> mImageUrls;
	// ViewPager中包含的轮播图组件，数组的长度就是轮播图图片的数目
	private ImageView[] mImageViews;
	// 用于存放轮播图中轮播点的数组
	private ImageView[] tips;
	// 用于轮播图的容器
	private ViewPager mViewPager;
	// 用于轮播点的容器
	private LinearLayout mViewGroup;
	// 弹出视图
	private ImageView mQQ;
	private ImageView mWinxin;
	/**
	 * Kept from onCreateView so that onActivityResult can hand results to the share SDK.
	 */
	private Context context;
	/**
	 * Share link filled in by the getUrl response; until that answer arrives it stays null, and
	 * that is what the share buttons pass.
	 */
	private String url;
	private static App app;
	/**
	 * Set by the getPhoneNumber response and read later by the dial button's listener.
	 */
	private String phoneNumber;
	private PushAgent mPushAgent;
	private UMShareListener umShareListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured before inflating so that later callbacks have a context without calling
		// getActivity.
		context = getActivity();
		mPushAgent = PushAgent.getInstance(getActivity());
		app = (App) getActivity().getApplicationContext();
		return inflater.inflate(R.layout.fg_home_layout, container, false);
	}

	@Override
	protected void initViews(View view) {
		// tv_point is static, so this assignment is also what MyBroadCastReceiver2 writes to; each
		// new view setup repoints it at the latest badge.
		tv_point = (TextView) view.findViewById(R.id.point);
		mLeftImage = (ImageButton) view.findViewById(R.id.left);
		mCenterText = (TextView) view.findViewById(R.id.center);
		mRightImage = (ImageButton) view.findViewById(R.id.right);
		mListView = (ListView) view.findViewById(R.id.product_list);
		// With no divider the rows sit directly against each other.
		mListView.setDivider(null);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.refresh);

		// Inflated with mListView as parent only to get matching layout params; attachToRoot is
		// false because addHeaderView in initDatas attaches it.
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_fragment_list, mListView, false);
		findViewIdByHeader(mHeadView);

		// 推送设置
		if (!TextUtils.isEmpty(SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"))
				&& !SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
						"isSwitch").equals("false")) {
			// Reached only when a user id is stored and isSwitch is not the text "false". Push is
			// enabled and the stored user id is registered as an alias of type YiMeiXuan, once
			// through each of the two alias calls.
			LogUtil.i("info", "------------如果已经登录 并且推送开关打开-->");
			mPushAgent.enable();
			String device_token = UmengRegistrar.getRegistrationId(getActivity());
			LogUtil.i("info", "------------device_token--" + device_token);
			String strUserId = SharedPfUtils.getDatas(getActivity(),
					"user_login_file", 0, "id");
			LogUtil.i("info", "--------用户ID----" + strUserId);
			String YiMeiXuan = "ShengChengQinYao";
			mPushAgent.setAlias(strUserId, YiMeiXuan);
			mPushAgent.setExclusiveAlias(strUserId, YiMeiXuan);
		}
		// A separate check from the one above, so it disables push even when no user is logged in.
		// When logged out with the switch not "false", neither branch runs and the push state is
		// left as it was.
		if (SharedPfUtils.getDatas(getActivity(), "user_login_file", 0,
				"isSwitch").equals("false")) {
			LogUtil.i("info", "------------如果推送开关关闭-->");
			mPushAgent.disable();
		}


		// 未读推送消息数量
		String number = SharedPfUtils.getDatas(getActivity(),
				"user_login_file", 0, "push_number");
		// The badge shows only for a stored count that is neither "0" nor empty. For example, "2"
		// shows as 2, and "0" hides it.
		if (!number.equals("0") && !TextUtils.isEmpty(number)) {
			tv_point.setVisibility(View.VISIBLE);
			tv_point.setText(number);
		} else {
			tv_point.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initDatas() {
		// The share-link request goes out first, but its answer only fills url and does not affect
		// the list or banner loads below.
		getUrl();
		// 头部关于监听的操作
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("车信");
		mRightImage.setImageResource(R.drawable.ic_share);
		mRightImage.setOnClickListener(this);

		mTopHot.setOnClickListener(this);
		mSingIn.setOnClickListener(this);
		mProductVideo.setOnClickListener(this);
		mCustomerService.setOnClickListener(this);
		mFriend.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);

		// Starts empty so a grid tap before categories arrive finds nothing; getGVData later
		// replaces this list.
		mHomeGVBeans = new ArrayList<HomeGVBean>();
		// listView 数据源处理
		mRelativeLayoutSearch.setOnClickListener(this);
		mList = new ArrayList<MoodsListBean>();
		mAdapter = new MoodsLVAdapter(getActivity(), mList);
		// The header goes in before setAdapter, which older Android versions require, and passing
		// false keeps it from being clickable as a list item.
		mListView.addHeaderView(mHeadView, null, false);
		mListView.setAdapter(mAdapter);
		// A pull-down reaches onHeaderRefresh and a pull-up reaches onFooterLoad, and both go
		// through loadListData with a different load mode.
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 包含头部视图，需要减去头部数量
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || index >= mList.size()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("extId", mList.get(index).getId());
				bundle.putString("title", mList.get(index).getTitle());
				UIControler.intentActivity(getActivity(),
						CarDetailActivity.class, bundle, false);
			}
		});
		// 人气数据加载
		loadListData("", pagerNumber, HttpCode.PAGE_SIZE, HttpCode.NORMAL_LOAD);
		// 分类数据加载
		getGVData();
		// 获取广告轮播数据
		getVPData();
	}

	/**
	 * 查找头部布局中的控件
	 */
	public void findViewIdByHeader(View headView) {
		// Every view here comes from the header layout, not the fragment root, and initDatas uses
		// these fields, so this has to run first.
		mSearchEdit = (TextView) headView.findViewById(R.id.search_edit);
		mSearchImage = (ImageView) headView.findViewById(R.id.search_image);
		mViewPager = (ViewPager) headView.findViewById(R.id.home_viewpager);
		mViewGroup = (LinearLayout) headView.findViewById(R.id.viewGroup);
		mTopHot = (TextView) headView.findViewById(R.id.hot_top);
		mSingIn = (TextView) headView.findViewById(R.id.sign_in);
		mProductVideo = (TextView) headView.findViewById(R.id.product_video);
		mCustomerService = (TextView) headView
				.findViewById(R.id.customer_service);
		mFriend = (TextView) headView.findViewById(R.id.friend);
		mGridView = (GridView) headView.findViewById(R.id.product_type);// 产品分类控件
		mRelativeLayoutSearch = (RelativeLayout) headView
				.findViewById(R.id.homefragment_relativeLayout_search);
	}

	// 请求人气数据
	private void loadListData(String id, final int pageNumber,
			final int pagerSize, final int loadWay) {

		// Each call shows its own loading dialog, which both callbacks dismiss. On success, a
		// refresh or first load empties mList before parsing so the new page replaces it, while a
		// load-more appends. The page number and adapter change only after a parse succeeds.
		final android.app.AlertDialog dialog = LoadingDiaLog.createLoadingDialog(
				getActivity(), "加载中...");
		String servletName = "/carinfo/api/likeList";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(servletName),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-----人气排行榜产品列表数据：--"
								+ response.toString());
						dialog.dismiss();
						if (loadWay == HttpCode.FOOTER_LOAD) {
							mRefreshView.onFooterLoadFinish();
						}
						// A first load also ends the header indicator, since the refresh view
						// treats it the same way as a pull-down.
						if (loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD) {
							mRefreshView.onHeaderRefreshFinish();
							if (mList.size() > 0) {
								mList.clear();
							}
						}
						if (parseListJson(response)) {
							// 单次数据解析完成刷新数据，并判断页码数
							judgePageNum(loadWay);
							mAdapter.upData(mList);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure only stops the loading indicators; mList and pagerNumber stay
						// as they were.
						dialog.dismiss();
						if (loadWay == HttpCode.FOOTER_LOAD) {
							mRefreshView.onFooterLoadFinish();
						}
						if (loadWay == HttpCode.HEADER_REFRESH || loadWay == HttpCode.NORMAL_LOAD) {
							mRefreshView.onHeaderRefreshFinish();
						}
					}
				}, getMap(id, pageNumber, pagerSize, loadWay));
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * Builds the POST body. cateid is whatever the caller passes, which is "" from every caller
	 * here. For example, with pagerNumber 2: a first load sends "2", a load-more sends "3", and a
	 * refresh always sends "1". An unknown mode sends no pageNumber at all.
	 */
	private Map<String, String> getMap(String id, int pagerNumber,
			int pagerSize, int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cateid", id);
		map.put("pageSize", String.valueOf(pagerSize));
		switch (loadWay) {
		case HttpCode.NORMAL_LOAD:// * 首次加载
			map.put("pageNumber", String.valueOf(pagerNumber));
			break;
		case HttpCode.FOOTER_LOAD:// * 加载更多
			map.put("pageNumber", String.valueOf(pagerNumber + 1));
			break;
		case HttpCode.HEADER_REFRESH:// * 刷新
			map.put("pageNumber", String.valueOf(1));
			break;
		default:
			break;
		}
		return map;
	}

	/**
	 * Returns true only when HttpStatusUtil accepts the response and its "result" array is read.
	 * fastjson maps each element to a MoodsListBean and appends it to mList; otherwise mList is
	 * not touched here.
	 */
	private boolean parseListJson(JSONObject response) {
		boolean parsed = false;
		if (HttpStatusUtil.isSucceed(getActivity(), response)) {
			try {
				JSONArray array = response.getJSONArray("result");
				mList.addAll(JSON.parseArray(array.toString(),
						MoodsListBean.class));
				parsed = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return parsed;
	}

	/**
	 * Keeps pagerNumber in step with what getMap asked for. A first load or refresh resets it to
	 * 1, and a load-more from 2 makes it 3, which matches the page just requested.
	 */
	private void judgePageNum(int loadWay) {
		switch (loadWay) {
		case HttpCode.NORMAL_LOAD:// * 首次加载
		case HttpCode.HEADER_REFRESH:// * 刷新
			pagerNumber = 1;
			break;
		case HttpCode.FOOTER_LOAD:// * 加载更多
			pagerNumber++;
			break;
		default:
			break;
		}
	}

	/**
	 * The pagerNumber passed here is ignored, because getMap always asks for page 1 on a refresh.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		loadListData("", pagerNumber, HttpCode.PAGE_SIZE, HttpCode.HEADER_REFRESH);
	}

	/**
	 * Passes the current page number; getMap adds one to it for the request.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadListData("", pagerNumber, HttpCode.PAGE_SIZE, HttpCode.FOOTER_LOAD);
	}

	@Override
	public void onClick(View v) {
		// Every header button and the title bar buttons share this listener and are told apart by
		// view id; grid taps go to onItemClick instead.
		switch (v.getId()) {
		case R.id.left:
			// Opens login without a token and the message screen with one. In both cases the badge
			// is cleared and push_number is stored as "0", so the receiver counts up from zero
			// again.
			String token = SharedPfUtils.getDatas(getActivity(),
					"user_login_file", 0, "token");
			if(token.equals("")||token.isEmpty()){
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			}else{
				UIControler.intentActivity(getActivity(), MessageActivity.class, false);
			}
			tv_point.setText("");
			tv_point.setVisibility(View.GONE);
			// 初始化方法，如果不存在则新建；如果存在，则更新
			Map<String, String> map = new HashMap<>();
			map.put("push_number", "0");
			SharedPfUtils.saveDatasInSP(getActivity(), "user_login_file", 0,
					map);
			break;
		case R.id.right:
			// The custom view is set after show(), because the dialog installs its own layout when
			// first shown and would replace a view set earlier.
			AlertDialog dialog = new AlertDialog.Builder(v.getContext())
					.create();
			View view = LayoutInflater.from(v.getContext()).inflate(
					R.layout.popwindown, null);
			mQQ = (ImageView) view.findViewById(R.id.qq);
			mWinxin = (ImageView) view.findViewById(R.id.weixin);
			// 布局：qq和微信
			view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sends whatever url holds at tap time, which is null if getUrl has not
					// answered yet.
					HttpStatusUtil.sendQQ(getActivity(), url);
				}
			});
			view.findViewById(R.id.weixin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HttpStatusUtil.sendWeiXin(getActivity(), url);
						}
					});
			dialog.show();
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setContentView(view);
			break;
		case R.id.homefragment_relativeLayout_search:
			// The search entry opens the product list with only a label and no category id.
			Bundle bundle = new Bundle();
			bundle.putString("product", "产品列表");
			UIControler.intentActivity(getActivity(), CarProductListActivity.class,
					bundle, false);
			break;
		case R.id.hot_top:
			UIControler.intentActivity(getActivity(), HotRankingActivity.class, false);
			break;
		case R.id.sign_in:
			UIControler.intentActivity(getActivity(), MySinginActivity.class, false);
			break;
		// Publishing first needs a stored token, and then checkIsPublish asks the server whether
		// this user may publish.
		case R.id.product_video:// 没有登录不让发布
			String token2 = SharedPfUtils.getDatas(getActivity(),
					"user_login_file", 0, "token");
			if(!token2.equals("") && !token2.isEmpty()){
				//判断是否可以发布
				checkIsPublish();
			}else {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			}
			break;
		// The service number is fetched again on every tap, not cached.
		case R.id.customer_service:
			getPhoneNumber();
			break;
		case R.id.friend:// 逛逛好友 需要登录
			String token3 = SharedPfUtils.getDatas(getActivity(),
					"user_login_file", 0, "token");
			// An empty token sends the user to login; otherwise the friends screen opens.
			if (token3.equals("") || token3 == null) {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			} else {
				UIControler.intentActivity(getActivity(),
						FriendKanKanActivity.class, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享的 url
	 */
	public void getUrl() {
		// Reads result.share_url into url. Errors and parse failures are ignored and leave url
		// unchanged. The request is sent with no parameters.
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl("/common/api/shareData"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject json = response.getJSONObject("result");
							url = json.getString("share_url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null);
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * GridView条目的点击操作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header rows, so position indexes mHomeGVBeans directly.
		Bundle bundle = new Bundle();
		bundle.putString("product", mHomeGVBeans.get(position).getType());
		bundle.putString("id", mHomeGVBeans.get(position).getId());
		UIControler.intentActivity(getActivity(), CarProductListActivity.class,
				bundle, false);
	}

	// 分类条目的数据
	private void getGVData() {
		// Unlike the list and banner requests, this one does not check HttpStatusUtil; it reads
		// "result" directly. Each answer builds a new list and a new adapter. The JSON fields map
		// as follows: mImg to img, brandNum to band_count, proNum to product_count and category to
		// type. A missing field raises a JSONException before setAdapter, so the grid keeps its
		// previous adapter.
		final android.app.AlertDialog dialog = LoadingDiaLog.createLoadingDialog(
				getActivity(), "加载中。。。");
		String servletName = "/goodsCategory/api/cateNum";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(servletName),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-----产品分类数据：--"
								+ response.toString());
						dialog.dismiss();
						try {
							JSONArray array = response.getJSONArray("result");
							mHomeGVBeans = new ArrayList<HomeGVBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								bean = new HomeGVBean();
								bean.setId(object.getString("id"));
								bean.setImg(object.getString("mImg"));
								bean.setBand_count(object.getString("brandNum"));
								bean.setProduct_count(object.getString("proNum"));
								bean.setType(object.getString("category"));
								mHomeGVBeans.add(bean);
							}
							mGvAdapter = new HomeGVAdapter(getActivity(), mHomeGVBeans);
							mGridView.setAdapter(mGvAdapter);

						} catch (JSONException e) { 
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				}, null);
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * 获取广告轮播图的数据
	 */
	private void getVPData() {
		// Stops if the fragment has no activity anymore. Then it needs a successful status and a
		// full parse before any banner views are built.
		String servletName = "/banner/api/banners";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(servletName),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "----------------viewpager-"
								+ response.toString());
						// An answer after the fragment has left its activity has no context to
						// build the banner with.
						if (getActivity() == null) {
							return;
						}
						// 解析json
						if (HttpStatusUtil.isSucceed(getActivity(), response)) {
							if (parseVPJson(response)) {
								afterParseVpJson();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null);
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * 解析轮播实体
	 */
	private boolean parseVPJson(JSONObject response) {
		// Rebuilds mVPbeanList from "result". Each entry must have flag, id, gid, img and gname,
		// because getString throws if any is missing, and the method then returns false so no
		// banner is built.
		try {
			JSONArray arrary = response.getJSONArray("result");
			mVPbeanList = new ArrayList<HomeVPBean>();
			for (int i = 0; i < arrary.length(); i++) {
				JSONObject obj = arrary.getJSONObject(i);
				HomeVPBean bean = new HomeVPBean();
				bean.setFlag(obj.getString("flag"));
				bean.setId(obj.getString("id"));
				bean.setGid(obj.getString("gid"));
				bean.setImgUrl(obj.getString("img"));
				bean.setGname(obj.getString("gname"));
				mVPbeanList.add(bean);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 数据解析后进行处理的方法，其中包含了使用Picasso加载图片
	 */
	private void afterParseVpJson() {
		// 获取每张轮播图片的地址
		mImageUrls = new ArrayList<String>();
		// The URLs are built in the same order as mVPbeanList, so page i shows image i and the
		// adapter can pair it with bean i. initViewPager and addTips both size their arrays from
		// mImageUrls, so there is one dot per page.
		for (HomeVPBean bean : mVPbeanList) {
			// Banner paths in the response are relative and are joined onto the image base.
			mImageUrls.add(RequestUtil.getImgUrl(bean.getImgUrl()));
		}
		// 添加轮播图片
		initViewPager();
		// 添加轮播图下的小点
		addTips();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// 创建ImageView数组
		mImageViews = new ImageView[mImageUrls.size()];

		// 动态创建ImageView并以Picasso加载图片
		for (int i = 0; i < mImageViews.length; i++) {
			// 创建一个ImageView并赋值给mImageViews[i]
			mImageViews[i] = createImageView();

			// 使用Picasso加载显示图片
			Picasso.with(getActivity()).load(mImageUrls.get(i)).resize(450, 300)
					.into(mImageViews[i]);
		}

		// 设置ViewPager加载的数据及与之绑定的adapter适配器
		mViewPagerAdapter = new HomeViewpagerAdapter(mImageViews, mVPbeanList,
				getActivity());
		// Each page is a FIT_XY ImageView that Picasso loads asynchronously, resized to 450x300
		// pixels. The adapter gets the views together with the beans, and this fragment is
		// registered as the page listener so that onPageSelected moves the focused dot.
		mViewPager.setAdapter(mViewPagerAdapter);

		// 注册ViewPager的监听事件
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 为ViewPager添加轮播点
	 */
	private void addTips() {
		// 创建一个长度为mImageUrls大小的数组
		tips = new ImageView[mImageUrls.size()];

		// 创建宽高都为17px的LinearLayout.LayoutParams布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(17, 17);

		// 左右外边距设为3px
		params.setMargins(3, 0, 3, 0);

		// 动态添加轮播点图片到ViewGroup容器中
		for (int i = 0; i < tips.length; i++) {
			// 实例化ImageView并添加到tips中
			ImageView imageView = new ImageView(getActivity());
			// All dots share one params object: 17x17 px with 3 px left and right margins, so each
			// dot takes 23 px of width. For example, 4 banners give a 92 px row of dots.
			imageView.setLayoutParams(params);
			tips[i] = imageView;

			// 设置第一个轮播点在初始状态下的图片为获取焦点时显示的图片
			if (i == 0) {
				// The pager starts on page 0, so the first dot starts out focused.
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			// 添加到mViewGroup容器中
			mViewGroup.addView(imageView);
		}
	}

	/**
	 * 创建ImageView
	 */
	private ImageView createImageView() {
		// The view fills its parent, and FIT_XY stretches the image to fill it, ignoring the
		// aspect ratio.
		ImageView imageView = new ImageView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return imageView;
	}

	/**
	 * 设置选中的tip的背景色
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot is focused for an index in range. For example, selecting page 2 of 4
		// focuses the third dot and unfocuses the others. An index out of range leaves every dot
		// unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Left empty; only page selection matters for the dots.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot row in step with the page the user swiped to.
		setImageBackground(position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the share SDK so its share flows can finish, using the context saved
		// in onCreateView.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 拨打电话
	 */
	public void getPhoneNumber() {
		// Requests the service number. Status "200" opens a confirm dialog, any other status shows
		// a toast, a missing field shows the network toast, and a transport error is ignored.
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl("/common/api/serviceTel"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// An answer after the fragment has left its activity has nothing to show on.
						if (getActivity() == null) {
							return;
						}
						try {
							if (response.getString("statusCode").equals("200")) {
								JSONObject result = response
										.getJSONObject("result");
								// 服务热线
								phoneNumber = result.getString("service_tel");
								// 弹出对话框
								AlertDialogUtil.Builder builder = new AlertDialogUtil.Builder(
										getActivity());
								builder.setMessage("是否拨打电话给：" + phoneNumber);
								builder.setTitle("联系客服");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// ACTION_DIAL only opens the dialer with the number
												// filled in; the user still places the call.
												Intent dialIntent = new Intent(
														"android.intent.action.DIAL",
														Uri.parse("tel:"
																+ phoneNumber));
												startActivity(dialIntent);
											}
										});

								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

								builder.create().show();

							} else {
								ToastUtil.toast(getActivity(), "获取号码失败");
							}
						} catch (JSONException e) {
							ToastUtil.toast(getActivity(), "网络异常");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null);
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * Static so that MyBroadCastReceiver2, which has no fragment reference, can reach the badge.
	 */
	private static TextView tv_point;
	/**
	 * Holds the "content" extra of the last broadcast received.
	 */
	private static String pushNumber;

	/**
	 * 广播-功能：（获取推送消息数量） 圆点显示
	 */
	public static class MyBroadCastReceiver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-null content counts as one new message, whatever its text; a broadcast
			// without content hides the badge instead.
			pushNumber = intent.getStringExtra("content");
			try {
				// 显示圆点数量
				if (pushNumber != null) {
					tv_point.setVisibility(View.VISIBLE);
					String number = SharedPfUtils.getDatas(context,
							"user_login_file", 0, "push_number");
					// The count kept as text is incremented here; an empty count (the message centre
					// never opened) is 0. Example: "3" is stored as and shown as "4".
					int point = number.isEmpty() ? 0 : Integer.parseInt(number);
					// The new count is saved before it is shown, so initViews shows the same
					// number the next time the view is built.
					point = point + 1;
					// 初始化方法，如果不存在则新建；如果存在，则更新
					Map<String, String> map = new HashMap<>();
					map.put("push_number", point + "");
					SharedPfUtils.saveDatasInSP(context, "user_login_file", 0,
							map);
					// 显示
					tv_point.setText(point + "");
				} else {
					tv_point.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	
	/**
	 * The search container from the header; initDatas makes it open the product list.
	 */
	private RelativeLayout mRelativeLayoutSearch;

	/**
	 * Only reached after a token check. It posts the stored user id, opens the publish screen on
	 * status "200", and otherwise shows the server's message; a transport error is ignored.
	 */
	public void checkIsPublish() {
		Map<String, String> map = new HashMap<>();
		map.put("userid",SharedPfUtils.getDatas(getActivity(),"user_login_file", 0, "id"));
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl("/carinfo/api/validateIsVip"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// An answer after the fragment has left its activity has nothing to open from.
						if (getActivity() == null) {
							return;
						}
						try {
							// The status is compared as text, so a numeric 200 in the JSON still
							// matches through getString.
							if (response.getString("statusCode").equals("200")) {
								LogUtil.i("info","------------检测是否还能发布----"+response.toString());
								UIControler.intentActivity(getActivity(), FreePublishActivity.class, false);
							} else{
								ToastUtil.toast(getActivity(), response.getString("message"));
							}
						} catch (JSONException e) {
							ToastUtil.toast(getActivity(), "网络异常");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map);
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}
	
	
	
}
