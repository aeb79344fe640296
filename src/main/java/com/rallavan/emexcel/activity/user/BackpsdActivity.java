/*
 * Lets a user reset a forgotten password by phone in two server calls. The first call requests an
 * SMS code, and the second submits the phone number, the code, the key returned with the code, and
 * the new password. Both buttons first run verification(), which checks the phone number and that
 * the two password fields match. getCode stores the server's "result" string in valiKey and starts
 * a countdown on the send button. resetPassword sends that valiKey back with a hashed password and
 * closes the screen when the server reports success.
 */
package com.rallavan.emexcel.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.rallavan.library.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class BackpsdActivity extends AppBaseActivity implements View.OnClickListener {
	private Button getcode;// 获取验证码
	private EditText mPhone;// 手机号
	private boolean isSendCode = false;
	private EditText code;// 验证码
	private EditText comfirPassword;// 密码确认
	private EditText password;// 密码
	private Button confirm;// 确认
	/**
	 * Set from the code response; it stays empty until such a response carries "result", and is
	 * sent unchanged in the reset request.
	 */
	private String valiKey = "";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.backpsd);

		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		getcode = (Button) findViewById(R.id.getcode);
		mPhone = (EditText) findViewById(R.id.name);
		code = (EditText) findViewById(R.id.code);
		comfirPassword = (EditText) findViewById(R.id.password2);
		password = (EditText) findViewById(R.id.password);
		confirm = (Button) findViewById(R.id.confirm);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("找回密码");

		mLeftImage.setOnClickListener(this);
		confirm.setOnClickListener(this);
		getcode.setOnClickListener(this);

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.confirm:

			// Confirm checks run in order: phone, password match, then the trimmed code and
			// trimmed new password being non-empty. Two fields both holding "  " match untrimmed,
			// yet the new-password check then rejects them.
			if (verification()) {

				String code1 = code.getText().toString().trim();
				String newpsd = password.getText().toString().trim();
				if (StringUtils.isEmpty(code1)) {
					ToastUtil.toast(this, "请输入验证码");
				} else if (StringUtils.isEmpty(newpsd)) {
					ToastUtil.toast(this, "请输入新密码");
				} else {
					resetPassword();
				}
			}
			break;
		case R.id.getcode:
			// Requesting a code runs the same check, so the password fields must already match
			// (two empty fields count as matching).
			if (verification()) {
				getCode();
			}
			break;
		}
	}

	
	private void getCode() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在发送验证码");
		String url = "/user/api/smsCode";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(org.json.JSONObject response) {
						getcode.setClickable(true);
						dialog.dismiss();
						if (HttpStatusUtil.isSucceed(BackpsdActivity.this,
								response)) {

							ToastUtil.toast(BackpsdActivity.this, "获取验证码成功");

							// If "result" is missing, the exception is only printed and valiKey
							// keeps its previous value. The success toast and countdown still
							// follow.
							try {
								valiKey = response.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The countdown below runs 120 * 1000 ms in 1000 ms steps, i.e. 120
							// one-second updates of the button text.
							isSendCode = true;

							// 开始倒计时
							new ButtonCountDownTimer(BackpsdActivity.this,
									getcode, "s后重发", "重新发送", 120 * 1000, 1000)
									.start();
						} else {
							// A non-success response only changes the button text and leaves
							// valiKey as it was.
							getcode.setText("失败，重试？");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors dismiss the dialog and offer a retry, with no
						// toast.
						dialog.dismiss();
						getcode.setClickable(true);
						getcode.setText("失败，重试？");

					}
				}, getCodeParams());
		SingleRequestQueue.getInstance(this).add(request);

	}

	private Map<String, String> getCodeParams() {
		Map<String, String> map = new HashMap<String, String>();

		// The mobile number is sent untrimmed, exactly as typed.
		map.put("mobile", mPhone.getText().toString());

		return map;
	}

	/**
	 * Shows a toast for the first failing rule and returns true only when every rule passes.
	 */
	private boolean verification() {
		boolean flat = false;
		String phone = mPhone.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.toast(this, "请输入手机号码");
		} else if (!ValidateUtils.isPhone(phone)) {
			ToastUtil.toast(this, "手机号码格式不正确");
		} else if (!password.getText().toString()
				.equals(comfirPassword.getText().toString())) {
			ToastUtil.toast(this, "输入密码不一致");
		} else {
			flat = true;
		}

		return flat;
	}

	private void resetPassword() {
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在找回密码");

		String url = "/user/api/resetPwd";

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(url),
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(org.json.JSONObject response) {
						dialog.dismiss();
						LogUtil.i("info", "-----------修改密码返回的数据"
								+ response.toString());
						// On success, the screen is closed through the activity that getContext()
						// returns. On failure, the user stays on the form.
						if (parseChangePwdJson(response)) {
							ToastUtil.toast(getContext(), "修改成功");
							((Activity) getContext()).finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors on reset only dismiss the dialog, with no message shown.
						dialog.dismiss();

					}
				}, getResetPsdParams());
		SingleRequestQueue.getInstance(this).add(request);

	}

	private Map<String, String> getResetPsdParams() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("mobile", mPhone.getText().toString());// 手机号
		map.put("valiKey", valiKey);
		map.put("vcode", code.getText().toString().trim());// 验证码
		// The password is transformed by hashKeyForDisk before sending, using the untrimmed text,
		// although the empty check used the trimmed value.
		map.put("newPwd", StringUtils.hashKeyForDisk(password.getText()
				.toString()));// 密码

		return map;
	}

	// 解析找回密码返回的JSON
	private boolean parseChangePwdJson(org.json.JSONObject response) {
		// Success is decided solely by HttpStatusUtil.isSucceed on the whole response.
		return HttpStatusUtil.isSucceed(this, response);
	}

}
