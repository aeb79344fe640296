/*
 * Collects a new user's name, phone, password, SMS code and optional invite code, and registers
 * them with the server. Two requests are involved: getCode asks the server to send a code to the
 * phone and stores the returned key in valiKey, and register posts the form together with that
 * key. Each button's input is validated before its request is sent. Each request's callbacks
 * dismiss the loading dialog and re-enable the button that started it.
 */
package com.rallavan.emexcel.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.ButtonCountDownTimer;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.rallavan.library.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {

	private TextView mProtocol;

	private EditText mName;

	private EditText mPhone;

	private EditText mPassword;

	private EditText mRepeatPassword;

	private EditText mInviteCode;

	private Button mRegister;

	private EditText mSmsCode;

	private Button getcode;

	private CheckBox mAgree;
	/**
	 * 获取验证码后服务器返回的 key
	 */
	private String valiKey = "";

	/**
	 * 是否已经发送过验证码
	 */
	private boolean isSendCode = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_register_layout);
		mSmsCode = (EditText) findViewById(R.id.valikey_code);
		getcode = (Button) findViewById(R.id.getcode);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mProtocol = (TextView) findViewById(R.id.protocol);
		mRegister = (Button) findViewById(R.id.register);
		mName = (EditText) findViewById(R.id.name);
		mPhone = (EditText) findViewById(R.id.phone);
		mPassword = (EditText) findViewById(R.id.password);
		mRepeatPassword = (EditText) findViewById(R.id.repeat_password);
		mInviteCode = (EditText) findViewById(R.id.code);
		mAgree = (CheckBox) findViewById(R.id.agree);

	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("注册");
		mProtocol.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		getcode.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * 验证输入的内容是否合法
	 */
	private boolean verifyForm() {
		// Checks run top to bottom and stop at the first failure, which shows its own toast: name
		// non-empty, phone valid per ValidateUtils, both passwords at least 6 characters and
		// equal, SMS code non-empty, agreement ticked. For example, "abc12" fails at the length
		// check before equality is compared. The invite code is not checked because it is
		// optional.
		boolean flag = false;
		String name = mName.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtil.toast(this, "请输入正确的姓名");
			return flag;
		}
		String phone = mPhone.getText().toString();
		// 验证手机号是否正确
		if (StringUtils.isEmpty(phone) || !ValidateUtils.isPhone(phone)) {
			ToastUtil.toast(this, "请输入正确的手机号码");
			return flag;
		}
		// 验证密码格式是否正确
		String pwd = mPassword.getText().toString();
		if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
			ToastUtil.toast(this, "密码格式不正确");
			return flag;
		}
		// 验证重复密码是否正确
		String surePwd = mRepeatPassword.getText().toString();
		if (StringUtils.isEmpty(surePwd) || surePwd.length() < 6) {
			ToastUtil.toast(this, "重复密码格式不正确");
			return flag;
		}
		// 两次密码是否一样
		if (!pwd.equals(surePwd)) {
			ToastUtil.toast(this, "两次密码不一致");
			return flag;
		}

		// 验证码是否为空
		if (TextUtils.isEmpty(mSmsCode.getText().toString())) {
			ToastUtil.toast(this, "请输入验证码");
			return flag;
		}

		if (!mAgree.isChecked()) {
			ToastUtil.toast(this, "请同意《注册协议》");
			return flag;
		}
		return true;
	}

	/**
	 * 提交注册信息
	 */
	private void register() {
		// Sends whatever valiKey holds, which is set only after a successful code request.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在注册");
		String url = RequestUtil.getRequestUrl("/user/api/register");
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				LogUtil.i("info", "-----------注册---" + jsonObject.toString());
				mRegister.setClickable(true);
				dialog.dismiss();
				// On a rejected response the server's "message" text is shown; a response without
				// that key only logs the JSONException.
				if (HttpStatusUtil.isSucceed(RegisterActivity.this, jsonObject)) {
					ToastUtil.toast(RegisterActivity.this, "注册成功");
					((Activity) getContext()).finish();
				} else {
					try {
						ToastUtil.toast(RegisterActivity.this, jsonObject.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.i("info", "-----------注册失败---" + arg0.getMessage());
				dialog.dismiss();
				mRegister.setClickable(true);
				ToastUtil.toast(RegisterActivity.this, "注册失败，请重试");
			}
		}, getRegisterMap());
		SingleRequestQueue.getInstance(this).add(request);

	}

	/**
	 * The password is sent as the output of StringUtils.hashKeyForDisk rather than as typed.
	 * "incode" is added only when the invite field has text, so an empty field sends no such key.
	 */
	private Map<String, String> getRegisterMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("realname", mName.getText().toString());
		map.put("mobile", mPhone.getText().toString());
		map.put("password", StringUtils.hashKeyForDisk(mPassword.getText().toString()));
		map.put("valiKey", valiKey);
		map.put("vcode", mSmsCode.getText().toString());
		if (!TextUtils.isEmpty(mInviteCode.getText().toString())) {
			map.put("incode", mInviteCode.getText().toString());
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.register:
			if (verifyForm()) {
				register();
				// Disabled after register() queues the request and re-enabled by both callbacks,
				// so a second submission cannot start while one is pending.
				mRegister.setClickable(false);
			}
			break;
		case R.id.getcode:
			// Only the phone field is checked here, so a code can be requested before the rest of
			// the form is filled in.
			if (verifyPhone()) {
				getCode();
			}
			break;
		case R.id.protocol:
			UIControler.intentActivity(this, RegisterProtocolActivity.class, false);
			break;

		default:
			break;
		}

	}

	/**
	 * Gives two different messages: one for empty input and one for a format failure from
	 * ValidateUtils.isPhone.
	 */
	private boolean verifyPhone() {
		boolean flag = false;
		String phone = mPhone.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.toast(this, "请输入手机号码");
		} else if (!ValidateUtils.isPhone(phone)) {
			ToastUtil.toast(this, "手机号码格式不正确");
		} else {
			flag = true;
		}

		return flag;

	}

	/**
	 * 发送验证码
	 */
	private void getCode() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在发送验证码");
		String url = RequestUtil.getRequestUrl("/user/api/smsCodeForRegister");
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "----------发送验证码--------" + response.toString());
				getcode.setClickable(true);
				dialog.dismiss();
				if (HttpStatusUtil.isSucceed(RegisterActivity.this, response)) {
					ToastUtil.toast(RegisterActivity.this, "获取验证码成功");
					try {
						// The register request echoes this back as "valiKey"; if "result" is
						// missing, the JSONException is logged and the previous value stays.
						valiKey = response.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isSendCode = true;
					// Runs a countdown on the button for 120000 ms in 1000 ms steps, that is 120
					// ticks, using the two given label texts.
					new ButtonCountDownTimer(RegisterActivity.this, getcode, "s后重发",
							"重新发送", 120000L, 1000L).start();
				} else {
					try {
						ToastUtil.toast(RegisterActivity.this, response.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Both failure paths relabel the button as a retry prompt without starting a
					// countdown.
					getcode.setText("失败，重试？");
				}
			}
		},

		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				getcode.setClickable(true);
				getcode.setText("失败，重试？");
			}
		},
				getCodeParams());
		SingleRequestQueue.getInstance(this).add(request);
	}
	

	/**
	 * The code request carries only the phone number.
	 */
	private Map<String, String> getCodeParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone.getText().toString());
		return map;
	}

}
