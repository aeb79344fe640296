/*
 * Lets a user sign in with a phone number and password. Taps reach onClick, which runs
 * verification on the two fields and calls login only when both pass; the back, register and
 * forgot-password taps leave or open other screens. login sends the credentials through LoginUtil.
 * When HttpStatusUtil accepts the response, getCacheMap turns the result object into key/value
 * pairs saved under user_login_file, the saved id is bound as the push alias, and the screen
 * closes. The inherited title-bar fields mLeftImage and mCenterText are assigned in initViews and
 * configured in initVariables, so initViews must run first.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.content.Context;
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
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.LoginUtil;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.rallavan.library.utils.ValidateUtils;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    //手机号
    private EditText mPhone;
    //密码
    private EditText mPassword;
    //登录
    private Button mLogin;
    //注册
    private TextView mRegister;
    //忘记密码
    private TextView change_password;

    //推送别名类型
    private String YiMeiXuan = "ShengChengQinYao";
    //友盟第三方推送
    private PushAgent mPushAgent;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_login_layout);
        // The push agent is kept in a field so the success callback in login can bind the user id
        // as an alias after sign-in.
        mPushAgent = PushAgent.getInstance(this);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mRegister = (TextView) findViewById(R.id.register);
        mPhone = (EditText) findViewById(R.id.phone);
        mPassword = (EditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.login);
        change_password = (TextView) findViewById(R.id.change_password);
    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("登录");
        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        mLeftImage.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        change_password.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    private void login() {
        // The loading dialog is dismissed in both the response and the error callback, so every
        // finished request closes it.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在登陆");
        // The field texts are read when the request is built, after verification has accepted
        // them; the listeners run later, once the request completes.
        LoginUtil.login(this, mPhone.getText().toString(), mPassword.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                // A response can arrive and still be a failure; in that case the server's message
                // field is shown and the screen stays open.
                if (HttpStatusUtil.isSucceed(LoginActivity.this, response)) {
                    // On success the result is saved first, then the id is read back from that
                    // file for the alias and the exclusive alias, and only then does the screen
                    // finish.
                    LogUtil.i("info", "--------登录成功--");
                    //保存数据
                    SharedPfUtils.saveDatasInSP(LoginActivity.this.getApplicationContext(), "user_login_file", Context.MODE_PRIVATE,
                            LoginActivity.this.getCacheMap(response));
                    //获取id
                    String strUserId = SharedPfUtils.getDatas(LoginActivity.this, "user_login_file", Context.MODE_PRIVATE, "id");
                    //设置别名
                    mPushAgent.setAlias(strUserId, YiMeiXuan);
                    //唯一别名
                    mPushAgent.setExclusiveAlias(strUserId, YiMeiXuan);
                    LoginActivity.this.finish();
                } else {
                    try {
                        // A body without a message field throws here, so the stack trace is
                        // printed and no toast appears.
                        ToastUtil.toast(LoginActivity.this, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors get a fixed retry toast, and the screen stays open.
                dialog.dismiss();
                ToastUtil.toast(LoginActivity.this, "登录失败，请重试");
            }
        });
    }

    /**
     * Builds the entries saved under user_login_file. All four result fields are read before any
     * put, so if result or any of id, token, realname or memberrank is missing, the exception
     * skips every put and an empty map is returned. The mobile and password come from the input
     * fields, with the password passed through StringUtils.hashKeyForDisk, and isSwitch is always
     * the string true.
     */
    private Map<String, String> getCacheMap(JSONObject response) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject result = response.getJSONObject("result");
            String userId = result.getString("id");
            String token = result.getString("token");
            String realname = result.getString("realname");
            String memberrank = result.getString("memberrank");
            map.put("id", userId);
            map.put("token", token);
            map.put("mobile", mPhone.getText().toString());
            map.put("password", StringUtils.hashKeyForDisk(mPassword.getText().toString()));
            map.put("realname", realname);
            map.put("memberrank", memberrank);
            map.put("isSwitch", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The phone is checked before the password, so only the first failing field gets its toast. A
     * valid phone with password "12345" fails the rule of at least 6 characters and shows the
     * password toast, while "123456" passes.
     */
    private boolean verification() {
        boolean isok = false;
        String phone = mPhone.getText().toString();
        if (!StringUtils.isEmpty(phone) && ValidateUtils.isPhone(phone)) {
            String pass = mPassword.getText().toString();
            if (!StringUtils.isEmpty(pass) && mPassword.getText().length() >= 6) {
                isok = true;
            } else {
                ToastUtil.toast(LoginActivity.this, "密码不正确");
            }
        } else {
            ToastUtil.toast(LoginActivity.this, "账号不正确");
        }
        return isok;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left: {
                finish();
                break;
            }
            case R.id.login: {
                // Login is sent only when both fields pass; otherwise verification has already
                // shown a toast.
                if (verification()) {
                    login();
                }
                break;
            }
            case R.id.register: {
                UIControler.intentActivity(LoginActivity.this, RegisterActivity.class, false);
                break;
            }
            case R.id.change_password:
                UIControler.intentActivity(LoginActivity.this, BackpsdActivity.class, false);
                break;
        }
    }
}
