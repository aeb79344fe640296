/*
 * Builds the personal-center screen. initViews binds the views and registers the fragment as click
 * listener for most of them. Each onStart refreshes the unread-message badge from preferences and
 * then starts three independent POST requests, for the profile, the gold count and the pending
 * order count. Login is judged from the token stored in "user_login_file". mIsLogin, which is set
 * from the profile answer, later decides whether the user row opens the profile or the login
 * screen. Clicks are routed by view id to activities through UIControler, and several routes first
 * check the stored token.
 */
package com.rallavan.emexcel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.MyCarPublishActivity;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.user.AddressActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MessageActivity;
import com.rallavan.emexcel.activity.user.MyApplywalsActivity;
import com.rallavan.emexcel.activity.user.MyCodeActivity;
import com.rallavan.emexcel.activity.user.MyColleActivity;
import com.rallavan.emexcel.activity.user.MyOrderActivity;
import com.rallavan.emexcel.activity.user.MyPgoldActivity;
import com.rallavan.emexcel.activity.user.MycomisActivity;
import com.rallavan.emexcel.activity.user.PrepaidActivity;
import com.rallavan.emexcel.activity.user.SettingActivity;
import com.rallavan.emexcel.activity.user.TradingRecordActivity;
import com.rallavan.emexcel.activity.user.UserInfoActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private TextView mAddress, mCenterText, mMycollect, mMycomison, mMycode, mMypgold, mTixian;
	private TextView mOrderRecord, mGold, mPayGold ,mTvPoint;
	private CircleImage mHeadImage;
	private ImageView mSetting, mImgMessage;
	private TextView  name; // 用户名字
	private TextView mNickname ;// 游客昵称
	private TextView mTvLocatino; // 用户地址位置
	private RelativeLayout my_order ,relative_user;
	/**
	 * True only after a profile answer has been read without a JSON error. It is set false when no
	 * token is stored or the server reports not logged in, and it keeps its last value when the
	 * request fails.
	 */
	private boolean mIsLogin = false; //用户是否登录
	private TextView mTvPublish; // 用户发布的信息
	private TextView userInfo,  mPendingOrderNum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_mine_layout, container, false);
	}

	@Override
	protected void initViews(View view) {
		name=(TextView)view.findViewById(R.id.tv_name);
		mTvLocatino=(TextView)view.findViewById(R.id.tv_location);
		// Badge for the unread push count stored under "push_number".
		mTvPoint=(TextView)view.findViewById(R.id.mine_point);
		// Badge for the pending order count filled by getNumber.
		mPendingOrderNum=(TextView)view.findViewById(R.id.num1);
		mHeadImage = (CircleImage) view.findViewById(R.id.head_image);
		mCenterText = (TextView) view.findViewById(R.id.center);
		relative_user=(RelativeLayout)view.findViewById(R.id.RelativeLayout_1);
		relative_user.setOnClickListener(this);
		mSetting = (ImageView) view.findViewById(R.id.setting_image);
		mSetting.setOnClickListener(this);
		mAddress = (TextView) view.findViewById(R.id.address);
		mAddress.setOnClickListener(this);
		my_order=(RelativeLayout)view.findViewById(R.id.my_order);
		my_order.setOnClickListener(this);
		mMycollect = (TextView) view.findViewById(R.id.collect);
		mMycollect.setOnClickListener(this);
		mMycomison = (TextView) view.findViewById(R.id.my_commission);
		mMycomison.setOnClickListener(this);
		mMycode = (TextView) view.findViewById(R.id.my_code);
		mMycode.setOnClickListener(this);
		mMypgold = (TextView) view.findViewById(R.id.present_gold);
		mMypgold.setOnClickListener(this);
		mImgMessage = (ImageView) view.findViewById(R.id.message_image);
		mImgMessage.setOnClickListener(this);
		mTixian = (TextView) view.findViewById(R.id.tixian);
		mTixian.setOnClickListener(this);
		mNickname = (TextView) view.findViewById(R.id.nickname);
		mOrderRecord = (TextView) view.findViewById(R.id.order_record);
		mOrderRecord.setOnClickListener(this);
		mGold = (TextView) view.findViewById(R.id.gold);
		mPayGold = (TextView) view.findViewById(R.id.pay_gold);
		mPayGold.setOnClickListener(this);
		mTvPublish = (TextView) view.findViewById(R.id.publish);
		mTvPublish.setOnClickListener(this);
		mCenterText.setText("个人中心");
	}

	@Override
	protected void initDatas() {
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		String number = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "push_number");
		// The badge is hidden for a stored count of "0" or an empty value; a stored "3" shows 3.
		if (number.equals("0") || TextUtils.isEmpty(number)) {
			mTvPoint.setVisibility(View.GONE);
		} else {
			mTvPoint.setVisibility(View.VISIBLE);
			mTvPoint.setText(number);
		}
		// Only the profile request depends on the stored token; getGoldCount and getNumber run on
		// every start and send whatever id is stored.
		setUserInfo();
		getGoldCount();
		getNumber();
	}

	/**
	 * When logged out it shows the guest nickname and the placeholder avatar. When logged in it
	 * shows the name and location views and fetches the profile that fills them.
	 */
	private void setUserInfo() {
		if (!isLogin()) {
			mNickname.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			mTvLocatino.setVisibility(View.GONE);
			setNoLoginStatus();
		} else {
			mTvLocatino.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			mNickname.setVisibility(View.GONE);
			getUserInfo();
		}

	}

	/**
	 * Only checks that a token is stored; a token the server rejects is handled later in
	 * parseAfter.
	 */
	private boolean isLogin() {
		String userToken = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token");
		return !StringUtils.isEmpty(userToken);
	}

	private void setNoLoginStatus() {
		mHeadImage.setImageResource(R.drawable.zhanwei_zheng);
		mIsLogin = false;
	}

	/**
	 * 获取数据
	 */
	private void getUserInfo() {
		// Sends id and token. The error listener does nothing, so the name and location keep their
		// earlier text.
		String uri = "/user/api/info";
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "-----获取基本信息数据--" + response.toString());
				// An answer after the fragment has left its activity has no context for the
				// avatar loader.
				if (getActivity() == null) {
					return;
				}
				parseAfter(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, personInformationGetMap());
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	/**
	 * @方法描述 获取Map
	 */
	private Map<String, String> personInformationGetMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		map.put("token", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token"));
		return map;
	}

	/**
	 * @解析
	 */
	private void parseAfter(JSONObject response) {
		// When the server reports not logged in, only the flag changes, so the user row then leads
		// to the login screen while the shown views stay as they were.
		if (HttpStatusUtil.isNotLogin(getActivity(), response)) {
			mIsLogin = false;
		} else {
			JSONObject object;
			try {
				object = response.getJSONObject("result");
				String img = object.getString("avatar");
				// An empty avatar leaves the current image in place; a failed load falls back to
				// the placeholder drawable.
				if (!StringUtils.isEmpty(img)) {
					Picasso.with(getActivity()).load(RequestUtil.getImgUrl(img)).error(R.drawable.zhanwei_zheng).into(mHeadImage);
				}
				name.setText(object.getString("realname"));
				// An empty address shows fixed fallback text instead.
				if (!TextUtils.isEmpty(object.getString("address")) && object.getString("address")!=null) {
					mTvLocatino.setText(object.getString("address"));
				}else{
					mTvLocatino.setText("发布者暂未填写位置");
				}
				// Reached only after every field was read; a missing key throws first and leaves
				// the flag at its previous value.
				mIsLogin = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void getGoldCount() {
		String uri = "/community/api/myAllGold";
		// Uses getAuthUrl rather than getRequestUrl and sends only the uid. A network error shows
		// "0枚", while a non-success status leaves the current text unchanged.
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("获取金币数量的数据", response.toString());
				if (!HttpStatusUtil.isSucceed(getActivity(), response)) {
					return;
				}
				setGoldData(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mGold.setText("0枚");
			}
		}, getMap());
		SingleRequestQueue.getInstance(getActivity()).add(request);
	}

	private Map<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		return map;
	}

	//解析
	private void setGoldData(JSONObject response) {
		try {
			// The gold value is read as text and followed by the unit "枚"; for example, "25" is
			// shown as "25枚".
			String gold  = response.getJSONObject("result").getString("gold");
			mGold.setText(new StringBuffer().append(gold).append("枚"));
		} catch (JSONException e) {
			e.printStackTrace();
			mGold.setText("0枚");
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Uses the flag from the last profile answer rather than the stored token.
		case R.id.RelativeLayout_1:
			if (mIsLogin) {
				UIControler.intentActivity(getActivity(), UserInfoActivity.class, false);
			} else {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			}
			break;
		// Resetting the stored push_number to "0" as well as hiding the badge keeps the badge
		// hidden on the next onStart; the token check then decides the destination.
		case R.id.message_image:
			mTvPoint.setText("");
			mTvPoint.setVisibility(View.GONE);
			Map<String, String> map= new HashMap<String, String>();
			map.put("push_number", "0");
			SharedPfUtils.saveDatasInSP(getActivity(), "user_login_file", 0, map);
			String token = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token");
			if (token.equals("") || token.isEmpty()) {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			} else {
				UIControler.intentActivity(getActivity(), MessageActivity.class, false);
			}
			break;
		case R.id.setting_image:
			UIControler.intentActivity(getActivity(), SettingActivity.class, false);
			break;
		case R.id.present_gold:
			UIControler.intentActivity(getActivity(), MyPgoldActivity.class, false);

			break;
		case R.id.pay_gold:
			UIControler.intentActivity(getActivity(), PrepaidActivity.class, false);
			break;
		// The stored uid is parsed to an int and passed as the "id" extra. A non-numeric uid is
		// caught and nothing opens, and an empty uid shows a login toast.
		case R.id.order_record:
			String uid = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id");
			if (!StringUtils.isEmpty(uid)) {
				try {
					int id = Integer.parseInt(uid);
					Bundle bundle2 = new Bundle();
					bundle2.putInt("id", id);
					UIControler.intentActivity(getActivity(), TradingRecordActivity.class, bundle2, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.toast(getActivity(), "请先登录");
			}

			break;
		case R.id.my_order:
			UIControler.intentActivity(getActivity(), MyOrderActivity.class, false);
			break;
		case R.id.collect:
			UIControler.intentActivity(getActivity(), MyColleActivity.class, false);
			break;
		case R.id.address:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isResponse", false);
			UIControler.intentActivity(getActivity(), AddressActivity.class, bundle, false);
			break;
		// Opens the login screen when the stored token is empty.
		case R.id.tixian:
			String string2 = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token");
			if (string2.equals("") || string2 == null) {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			} else {

				UIControler.intentActivity(getActivity(), MyApplywalsActivity.class, false);
			}
			break;
		// Same token check as above, leading to the commission screen.
		case R.id.my_commission:
			String string = SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "token");
			if (string.equals("") || string == null) {
				UIControler.intentActivity(getActivity(), LoginActivity.class, false);
			} else {
				UIControler.intentActivity(getActivity(), MycomisActivity.class, false);
			}
			break;
		case R.id.publish:
			UIControler.intentActivity(getActivity(), MyCarPublishActivity.class, false);
			break;
		case R.id.my_code:
			UIControler.intentActivity(getActivity(), MyCodeActivity.class, false);
			break;

		}
	}

	//获取待处理订单数
	public void getNumber(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("uid", SharedPfUtils.getDatas(getActivity(), "user_login_file", 0, "id"));
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl("/order/api/needDealOrderNum"),
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("statusCode").equals("200")){
						if (response.getString("result").equals("0")) {
							mPendingOrderNum.setVisibility(View.GONE);
						} else {
							mPendingOrderNum.setVisibility(View.VISIBLE);
							mPendingOrderNum.setText(response.getString("result"));
						}
					}else {
						mPendingOrderNum.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

		},map);
		SingleRequestQueue.getInstance(getActivity()).add(request);
		
	}
}
