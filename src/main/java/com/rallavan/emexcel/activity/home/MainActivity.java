/*
 * Hosts the app's five-tab bottom bar and switches the fragment shown in the content area when a
 * tab is tapped. onClick maps each tab layout to an index. setTabSelection then resets the
 * previously highlighted tab through clear, highlights the new one through setStatus, hides every
 * tagged fragment and adds or shows the chosen one in a single transaction. Fragments are created
 * on first selection and found again by a tag string equal to the constant's name. getCartNum and
 * getMap fetch the cart count with the stored login uid and token and show it on a badge.
 */
package com.rallavan.emexcel.activity.home;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseFragmentActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.fragment.CategoriesFragment;
import com.rallavan.emexcel.fragment.GroupFragment;
import com.rallavan.emexcel.fragment.HomeFragment;
import com.rallavan.emexcel.fragment.MineFragment;
import com.rallavan.emexcel.fragment.WantBuyFragment;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppBaseFragmentActivity implements View.OnClickListener {
	private FragmentManager mFragmentManager;
	private View mHomeView;
	private View mProductView;
	private View mCartView;
	private View mGroupView;
	private View mMineView;
	private ImageView mHomeImage;
	private ImageView mProductImage;
	private ImageView mCartImage;
	private ImageView mGroupImage;
	private ImageView mMineImage;
	private TextView mHomeText;
	private TextView mProductText;
	private TextView mCartText;
	private TextView mGroupText;
	private TextView mMineText;
	private ScrollView mHomeScrollView;
	/**
	 * Badge over the cart tab. getCartNum shows it with the count, or hides it when the count is
	 * empty or "0".
	 */
	private TextView mPoint;
	private int mTextColor_UnFocus;
	/**
	 * Colours for tab labels. The focus colour is set in initVariables to rgb(235, 79, 56); the
	 * unfocus colour comes from the default font colour resource.
	 */
	private int mTextColor_Focus;
	/**
	 * Tab indices run from 1 to 5, and clear, setStatus and setTabSelection switch on them. Each
	 * fragment tag is the constant's name as a string, e.g. "HOME_INDEX", and must match in add,
	 * find and hide calls.
	 */
	private static final int HOME_INDEX = 1;// 首页

	private static final int CART_INDEX = 2;// 购物车
	private static final int GROUP_INDEX = 3;// 微群
	private static final int MINE_INDEX = 4;// 我的
	private static final int PRODUCT_INDEX = 5;// 分类+

	/**
	 * Fragments created on first selection. Any of these may be null while the FragmentManager
	 * still holds a fragment under the matching tag, which setTabSelection handles by looking the
	 * tag up.
	 */
	private HomeFragment mHomeFragment;// 首页
	private MineFragment mMineFragment; // 我的
	private GroupFragment mGroupFragment;// 微群
	private WantBuyFragment wantBuyFragment;// 心愿单
	private CategoriesFragment mProdutFragment;// 产品(分类)
	private PushAgent mPushAgent;
	private String YiMeiXuan;

	/**
	 * Tab highlighted last, so the next setTabSelection knows whose icon and text to reset. It
	 * starts at HOME_INDEX, so the first call resets and then re-highlights the home tab.
	 */
	private int last_select_status = HOME_INDEX;

	/**
	 * Must run after initViews, because setTabSelection reaches the tab image and text views
	 * through clear and setStatus. Selecting HOME_INDEX here puts the home fragment in the content
	 * area at startup.
	 */
	@Override
	protected void initVariables() {
		mTextColor_UnFocus = getResources().getColor(R.color.default_font_color);
		mTextColor_Focus = Color.rgb(235, 79, 56);
		mFragmentManager = getSupportFragmentManager();
		setTabSelection(HOME_INDEX);

		// 开启推送服务
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		// Records in the private "set" preferences that isFirst is false. commit writes
		// synchronously, so the flag is stored by the time this method ends.
		SharedPreferences config = getSharedPreferences("set", MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_main);
		mHomeView = findViewById(R.id.home_layout);
		mHomeImage = (ImageView) findViewById(R.id.home_image);
		mHomeText = (TextView) findViewById(R.id.home_text);
		mProductView = findViewById(R.id.product_layout);
		mProductImage = (ImageView) findViewById(R.id.product_image);
		mProductText = (TextView) findViewById(R.id.product_text);
		mCartView = findViewById(R.id.cart_layout);
		mCartImage = (ImageView) findViewById(R.id.cart_image);
		mCartText = (TextView) findViewById(R.id.cart_text);
		mGroupView = findViewById(R.id.group_layout);
		mGroupImage = (ImageView) findViewById(R.id.group_image);
		mGroupText = (TextView) findViewById(R.id.group_text);
		mMineView = findViewById(R.id.mine_layout);
		mMineImage = (ImageView) findViewById(R.id.mine_image);
		mMineText = (TextView) findViewById(R.id.mine_text);
		mPoint = (TextView) findViewById(R.id.point);

		// All five tab containers share this activity as their listener, and onClick tells them
		// apart by view id.
		mHomeView.setOnClickListener(this);
		mCartView.setOnClickListener(this);
		mGroupView.setOnClickListener(this);
		mMineView.setOnClickListener(this);
		mProductView.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void loadData() {
		String uid = SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id");
		StringUtils.isEmpty(uid);
	}

	/**
	 * 获取购物车数量
	 */
	private void getCartNum() {
		// Posts to the cart-total endpoint with the uid and token built by getMap.
		String url = "/chart/api/getChartTotal";

		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("首页获取的购物车数量Json数据", response.toString());
				// HttpStatusUtil decides whether the body counts as success; otherwise the badge
				// is left unchanged.
				boolean isSucceed = HttpStatusUtil.isSucceed(getContext(), response);
				if (isSucceed) {
					try {
						JSONObject object = response.getJSONObject("result");
						String total = object.getString("total");
						// A total such as "3" shows the badge with "3". An empty string or "0"
						// hides it with GONE, so the badge takes no space.
						if (!StringUtils.isEmpty(total) && !total.equals("0")) {
							mPoint.setVisibility(View.VISIBLE);
							mPoint.setText(total);
						} else {
							mPoint.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, new Response.ErrorListener() {

			// A network failure also leaves the badge as it was.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, getMap());
		SingleRequestQueue.getInstance(getContext()).add(request);
	}

	/**
	 * Builds the POST parameters from the "user_login_file" preferences: uid from "id" and token
	 * from "token". Both are read afresh on each call.
	 */
	private Map<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		String uid = SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id");
		map.put("uid", uid);
		String token = SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token");
		map.put("token", token);

		return map;
	}

	/**
	 * Runs the tab switch: visual state first, then one fragment transaction. commit schedules the
	 * transaction rather than applying it at once.
	 */
	private void setTabSelection(int index) {
		clear(last_select_status);
		setStatus(index);
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// 隐藏所有fragment
		hideFragments(transaction);
		// An index outside 1 to 5 matches no case, so the transaction only hides fragments and the
		// content area is left empty.
		switch (index) {
		case HOME_INDEX:
			// There are three cases. If nothing exists, create the fragment and add it under the
			// tag. If the field is null but the manager holds a fragment under the tag (for
			// example, one it restored), show that one. Otherwise, show the held field.
			if (mHomeFragment == null && mFragmentManager.findFragmentByTag("HOME_INDEX") == null) {
				mHomeFragment = new HomeFragment();
				transaction.add(R.id.content, mHomeFragment, "HOME_INDEX");
			} else if (mHomeFragment == null && mFragmentManager.findFragmentByTag("HOME_INDEX") != null) {
				transaction.show(mFragmentManager.findFragmentByTag("HOME_INDEX"));
			} else {
				transaction.show(mHomeFragment);
			}
			break;
		case CART_INDEX:
			// 购物车
			if (wantBuyFragment == null && mFragmentManager.findFragmentByTag("CART_INDEX") == null) {
				wantBuyFragment = new WantBuyFragment();
				transaction.add(R.id.content, wantBuyFragment, "CART_INDEX");
			} else if (wantBuyFragment == null && mFragmentManager.findFragmentByTag("CART_INDEX") != null) {
				transaction.show(mFragmentManager.findFragmentByTag("CART_INDEX"));
			} else {
				transaction.show(wantBuyFragment);
			}
			break;
		case GROUP_INDEX:
			// 微群
			if (mGroupFragment == null && mFragmentManager.findFragmentByTag("GROUP_INDEX") == null) {
				mGroupFragment = new GroupFragment();
				transaction.add(R.id.content, mGroupFragment, "GROUP_INDEX");
			} else if (mGroupFragment == null && mFragmentManager.findFragmentByTag("GROUP_INDEX") != null) {
				transaction.show(mFragmentManager.findFragmentByTag("GROUP_INDEX"));
			} else {
				transaction.show(mGroupFragment);
			}
			break;
		case MINE_INDEX:
			if (mMineFragment == null && mFragmentManager.findFragmentByTag("MINE_INDEX") == null) {
				mMineFragment = new MineFragment();
				transaction.add(R.id.content, mMineFragment, "MINE_INDEX");
			} else if (mMineFragment == null && mFragmentManager.findFragmentByTag("MINE_INDEX") != null) {
				transaction.show(mFragmentManager.findFragmentByTag("MINE_INDEX"));
			} else {
				transaction.show(mMineFragment);
			}
			break;
		case PRODUCT_INDEX:
			if (mProdutFragment == null && mFragmentManager.findFragmentByTag("PRODUCT_INDEX") == null) {
				mProdutFragment = new CategoriesFragment();
				transaction.add(R.id.content, mProdutFragment, "PRODUCT_INDEX");
			} else if (mProdutFragment == null && mFragmentManager.findFragmentByTag("PRODUCT_INDEX") != null) {
				transaction.show(mFragmentManager.findFragmentByTag("PRODUCT_INDEX"));
			} else {
				transaction.show(mProdutFragment);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Restores the plain icon and unfocus colour for one tab; an unknown position changes nothing.
	 */
	private void clear(int postion) {
		switch (postion) {
		case HOME_INDEX:
			mHomeImage.setImageResource(R.drawable.ic_home);
			mHomeText.setTextColor(mTextColor_UnFocus);
			break;
		case CART_INDEX:
			mCartImage.setImageResource(R.drawable.ic_cart);
			mCartText.setTextColor(mTextColor_UnFocus);
			break;
		case PRODUCT_INDEX:
			mProductImage.setImageResource(R.drawable.ic_classify);
			mProductText.setTextColor(mTextColor_UnFocus);
			break;
		case GROUP_INDEX:
			mGroupImage.setImageResource(R.drawable.ic_group);
			mGroupText.setTextColor(mTextColor_UnFocus);
			break;
		case MINE_INDEX:
			mMineImage.setImageResource(R.drawable.ic_mine);
			mMineText.setTextColor(mTextColor_UnFocus);
			break;
		}
	}

	/**
	 * Highlights one tab and records it in last_select_status. The record is written even for an
	 * unknown position, which makes the next clear do nothing.
	 */
	private void setStatus(int postion) {
		last_select_status = postion;
		switch (postion) {
		case HOME_INDEX:
			mHomeImage.setImageResource(R.drawable.ic_home_select);
			mHomeText.setTextColor(mTextColor_Focus);
			break;
		case CART_INDEX:
			mCartImage.setImageResource(R.drawable.ic_cart_select);
			mCartText.setTextColor(mTextColor_Focus);
			break;
		case PRODUCT_INDEX:
			mProductImage.setImageResource(R.drawable.ic_classify_select);
			mProductText.setTextColor(mTextColor_Focus);
			break;
		case GROUP_INDEX:
			mGroupImage.setImageResource(R.drawable.ic_group_select);
			mGroupText.setTextColor(mTextColor_Focus);
			break;
		case MINE_INDEX:
			mMineImage.setImageResource(R.drawable.ic_mine_select);
			mMineText.setTextColor(mTextColor_Focus);
			break;
		}
	}

	/**
	 * Looks each tag up in the manager rather than using the fields, so fragments the fields do
	 * not point at are hidden too. Tags with no fragment are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (mFragmentManager.findFragmentByTag("HOME_INDEX") != null) {
			transaction.hide(mFragmentManager.findFragmentByTag("HOME_INDEX"));
		}
		if (mFragmentManager.findFragmentByTag("CART_INDEX") != null) {
			transaction.hide(mFragmentManager.findFragmentByTag("CART_INDEX"));
		}
		if (mFragmentManager.findFragmentByTag("GROUP_INDEX") != null) {
			transaction.hide(mFragmentManager.findFragmentByTag("GROUP_INDEX"));
		}
		if (mFragmentManager.findFragmentByTag("MINE_INDEX") != null) {
			transaction.hide(mFragmentManager.findFragmentByTag("MINE_INDEX"));
		}
		if (mFragmentManager.findFragmentByTag("PRODUCT_INDEX") != null) {
			transaction.hide(mFragmentManager.findFragmentByTag("PRODUCT_INDEX"));
		}

	}

	long exitTime = 0;

	@Override
	public void onClick(View arg0) {

		// Tapping the already selected tab runs setTabSelection again, which clears and
		// re-highlights the same tab and re-shows its fragment.
		switch (arg0.getId()) {
		case R.id.home_layout:
			setTabSelection(HOME_INDEX);
			break;
		case R.id.product_layout:
			setTabSelection(PRODUCT_INDEX);
			break;
		case R.id.cart_layout:
			setTabSelection(CART_INDEX);
			break;
		case R.id.group_layout:
			setTabSelection(GROUP_INDEX);
			break;
		case R.id.mine_layout:
			setTabSelection(MINE_INDEX);
			break;
		default:
			break;
		}

	}
}
