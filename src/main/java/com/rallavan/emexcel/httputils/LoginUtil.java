/*
 * Logs the user in, either with entered credentials or with the mobile number and password saved
 * in user_login_file, and chooses between opening LoginActivity and showing a confirm dialog.
 * goLogin picks the dialog only when both saved values are present. The dialog's confirm button
 * runs SureClickListener, which sends the saved credentials again and, on a successful status,
 * writes the id, token, member rank and real name that getCacheMap takes from the reply. Each
 * request is a JsonObjectPostRequest to RequestUtil's base URL on the shared SingleRequestQueue.
 */
package com.rallavan.emexcel.httputils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	public static final int LOGIN_WAY_DIALOG = 1;
	public static final int LOGIN_WAY_ACTIVITY = 2;

	/**
	 * 手动登录
	 * 
	 * @param listener
	 *            请求成功返回监听器
	 * @param errorListener
	 *            请求失败返回监听器
	 */
	public static void login(final Context context, String userName, String passWord,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String uri = "/user/api/login";
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", userName);
		// The entered password goes through StringUtils.hashKeyForDisk before it is sent.
		map.put("password", StringUtils.hashKeyForDisk(passWord));
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), listener,
				errorListener, map);
		SingleRequestQueue.getInstance(context).add(request);
	}

	/**
	 * 提供本地sharedPreference中保存的用户手机号与密码登录
	 * 
	 * @param listener
	 *            请求成功返回监听器
	 * @param errorListener
	 *            请求失败返回监听器
	 */
	protected static void login(final Context context, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String uri = "/user/api/login";
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", SharedPfUtils.getDatas(context, "user_login_file", Context.MODE_PRIVATE, "mobile"));
		// The saved password is sent as stored, without the hashKeyForDisk step of the other
		// overload.
		map.put("password", SharedPfUtils.getDatas(context, "user_login_file", Context.MODE_PRIVATE, "password"));
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), listener,
				errorListener, map);
		SingleRequestQueue.getInstance(context).add(request);
	}

	/**
	 * 为不同情况指定不同登录方式
	 */
	public static void assignLoginWay(Context context, int logingMethod) {
		// Values other than the two LOGIN_WAY constants do nothing.
		switch (logingMethod) {
		case LOGIN_WAY_ACTIVITY:
			loginActivityLogin(context);
			break;
		case LOGIN_WAY_DIALOG:
			goLogin(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录界面入口，判断本地是否有账号，有：弹出登录提示框，无:进入登录页面
	 */
	public static void goLogin(Context context) {
		String phone = SharedPfUtils.getDatas(context, "user_login_file", Context.MODE_PRIVATE, "mobile");
		String pass = SharedPfUtils.getDatas(context, "user_login_file", Context.MODE_PRIVATE, "password");
		// If either saved value is empty the user goes to LoginActivity; when both are present the
		// confirm dialog is shown.
		if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(pass)) {
			loginActivityLogin(context);
		} else {
			dialogLogin(context);
		}
	}

	/**
	 * 适用于activity的登录
	 */
	protected static void loginActivityLogin(Context context) {
		UIControler.intentActivity(context, LoginActivity.class, false);
	}

	/**
	 * 适用于某些需登录才能进行操作的界面
	 */
	protected static void dialogLogin(final Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// setContentView must come after show(): AlertDialog installs its own content when first
		// shown, which would replace a view set earlier.
		dialog.show();
		dialog.setContentView(view);
		Button cancle = (Button) view.findViewById(R.id.cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button sure = (Button) view.findViewById(R.id.sure);
		sure.setOnClickListener(new SureClickListener(context, dialog));
	}

	static Map<String, String> getCacheMap(JSONObject response) {
		Map<String, String> map = new HashMap<String, String>();
		// All four getString calls run before any put, so a reply missing one of the fields yields
		// an empty map rather than a partial one.
		try {
			JSONObject result = response.getJSONObject(HttpCode.RESULT);
			String uid = result.getString("id");
			String logtoken = result.getString("token");
			String level = result.getString("memberrank");
			String realname = result.getString("realname");
			map.put("id", uid);
			map.put("token", logtoken);
			map.put("memberrank", level);
			map.put("realname", realname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 登录dialog界面的确定按钮
	 */
	static class SureClickListener implements View.OnClickListener {
		Context mContext;
		private AlertDialog mDialog;

		public SureClickListener(Context context, AlertDialog dialog) {
			this.mContext = context;
			this.mDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The prompt closes before the request, and a loading dialog stays up until either
			// listener dismisses it.
			mDialog.dismiss();
			final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(mContext, "正在登录。。。");
			login(mContext, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dialog.dismiss();
					LogUtil.i("登录后返回的数据", response.toString());
					// On a non-success status nothing is saved and no toast appears; isSucceed
					// itself clears the saved token and id on a 410 reply.
					if (HttpStatusUtil.isSucceed(mContext, response)) {
						SharedPfUtils.saveDatasInSP(mContext, "user_login_file", Context.MODE_PRIVATE,
								LoginUtil.getCacheMap(response));
						ToastUtil.toast(mContext, "登录成功");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					ToastUtil.toast(mContext, "登录失败");
				}
			});

		}
	}
}
