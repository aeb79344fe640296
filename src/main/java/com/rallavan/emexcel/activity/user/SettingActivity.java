/*
 * Runs the settings screen: login state, cache size, app version and a push-notification switch,
 * all backed by the "user_login_file" preferences. onStart re-checks the stored token each time
 * the screen appears and shows the logout button only when one exists. mIsLogin then decides
 * whether the profile row opens user info or the login flow. The switch listener writes the stored
 * login record back with a new "isSwitch" value and turns the push agent on or off, binding or
 * removing the user-id alias. Logout reads the id, clears the preferences, then removes the alias
 * and disables push.
 */
package com.rallavan.emexcel.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.DataCleanManger;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.LoginUtil;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.ApplicationUtils;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.proguard.k;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 设置
 */
public class SettingActivity extends AppBaseActivity implements View.OnClickListener {

    private RelativeLayout userInfo;
    private Button mLogout;
    private RelativeLayout mAbout, mClearcache;
    private TextView mCache_num, mVersion;
    private CheckBox mPushSwitch;
    private PushAgent mPushAgent;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_setting_layout);
        mPushAgent = PushAgent.getInstance(this);
        // mLeftImage and mCenterText are not declared here, so they come from AppBaseActivity; on
        // this screen the left control is an ImageButton.
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mAbout = (RelativeLayout) findViewById(R.id.about);
        userInfo = (RelativeLayout) findViewById(R.id.data);
        mLogout = (Button) findViewById(R.id.register);
        mLogout.setOnClickListener(this);
        mClearcache = (RelativeLayout) findViewById(R.id.clear_cache);
        mClearcache.setOnClickListener(this);
        mCache_num = (TextView) findViewById(R.id.cache_num);
        mVersion = (TextView) findViewById(R.id.version);
        mPushSwitch = (CheckBox) findViewById(R.id.info_push);
        // The stored flag is compared with the literal "true"; any other stored string shows the
        // switch off.
        if (SharedPfUtils.getDatas(this, "user_login_file", 0, "isSwitch").equals("true")) {
            mPushSwitch.setChecked(true);
            mPushSwitch.setBackgroundResource(R.drawable.switch1);
        } else {
            mPushSwitch.setChecked(false);
            mPushSwitch.setBackgroundResource(R.drawable.switch3);

        }
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a save or any push change.
        mPushSwitch.setOnCheckedChangeListener(new SwitchListener());
    }

    /**
     * Set by setUserInfo on every onStart and read only by the profile row click.
     */
    private boolean mIsLogin = false;

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("设置");
        mAbout.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        try {
            // The cache size is computed once here; a failure only leaves the label unchanged.
            mCache_num.setText(DataCleanManger.getTotalCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVersion.setText(ApplicationUtils.getAppVersionName(getContext()));
    }

    @Override
    protected void loadData() {

    }

    /**
     * This runs each time the screen comes to the front, so returning from login refreshes the
     * logout button.
     */
    @Override
    public void onStart() {
        super.onStart();
        setUserInfo();
    }

    private void setUserInfo() {
        if (!isLogin()) {// 未登录
            mIsLogin = false;
            mLogout.setVisibility(View.GONE);
            return;
        } else {// 已经登录
            mIsLogin = true;
            mLogout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Login is judged only by a stored token that StringUtils.isEmpty does not reject; no server
     * check is made.
     */
    private boolean isLogin() {
        String userToken = SharedPfUtils.getDatas(this, "user_login_file", 0, "token");
        if (StringUtils.isEmpty(userToken)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.register:// 退出按钮
                // 清除登录数据前先取出用户id，用于删除推送别名
                String strUserId = SharedPfUtils.getDatas(this, "user_login_file", 0, "id");
                // This clears the whole login record, token included, so isLogin reports false
                // from now on.
                SharedPfUtils.removeDatas(this, "user_login_file", 0);
                try {
                    // deleteAlias and disable share one try, so if deleteAlias throws, disable is
                    // skipped; the screen closes either way.
                    mPushAgent.deleteAlias(strUserId, YiMeiXuan);
                    mPushAgent.disable();
                } catch (k.e e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.data:

                // mIsLogin reflects the token as of the last onStart, not a fresh read.
                if (mIsLogin) {
                    UIControler.intentActivity(this, UserInfoActivity.class, false);
                } else {
                    LoginUtil.goLogin(this);
                }
                break;
            case R.id.clear_cache:
                DataCleanManger.clearAllCache(this);
                // The label is set to a fixed "0M" rather than recomputed from the cache.
                mCache_num.setText("0M");
                break;
            case R.id.about:
                UIControler.intentActivity(this, AboutActivity.class, false);
                break;

        }
    }

    /**
     * Copies the stored id, token, mobile, password, realname and memberrank values and adds the
     * given "isSwitch" value, so the map the listener saves carries the current record along with
     * the new switch state.
     */
    private Map<String, String> getCacheMap(String strOnOrOff) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
        map.put("mobile", SharedPfUtils.getDatas(this, "user_login_file", 0, "mobile"));
        map.put("password", SharedPfUtils.getDatas(this, "user_login_file", 0, "password"));
        map.put("realname", SharedPfUtils.getDatas(this, "user_login_file", 0, "realname"));
        map.put("memberrank", SharedPfUtils.getDatas(this, "user_login_file", 0, "memberrank"));

        map.put("isSwitch", strOnOrOff);
        return map;
    }

    /**
     * Re-read from preferences on every switch change, before any alias call uses it.
     */
    private String strUserId;
    /**
     * Alias type passed together with the user id to every alias call this class makes on the push
     * agent.
     */
    private String YiMeiXuan = "ShengChengQinYao";

    class SwitchListener implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            strUserId = SharedPfUtils.getDatas(SettingActivity.this, "user_login_file", 0, "id");

            // Turning on always saves "true", but only a logged-in user gets push enabled and the
            // alias bound; when logged out, only the flag is stored.
            if (isChecked) {
                mPushSwitch.setBackgroundResource(R.drawable.switch1);
                SharedPfUtils.saveDatasInSP(SettingActivity.this.getApplicationContext(), "user_login_file", 0, getCacheMap("true"));
                if (isLogin()) {
                    mPushAgent.enable();
                    // The registration id is only logged, not sent or stored.
                    final String device_token = UmengRegistrar.getRegistrationId(SettingActivity.this);
                    LogUtil.i("info", "------------device_token--" + device_token);
                    try {
                        // Both alias calls share one try, so a failure in setAlias skips
                        // setExclusiveAlias.
                        mPushAgent.setAlias(strUserId, YiMeiXuan);
                        mPushAgent.setExclusiveAlias(strUserId, YiMeiXuan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.i("info", "-------测试是否已经打开推送功能ONONONON");
                }

            } else {
                // Turning off disables push whether or not a user is logged in; deleteAlias has
                // its own try, so disable still runs if it throws.
                mPushSwitch.setBackgroundResource(R.drawable.switch3);
                SharedPfUtils.saveDatasInSP(SettingActivity.this.getApplicationContext(), "user_login_file", 0, getCacheMap("false"));
                try {
                    mPushAgent.deleteAlias(strUserId, YiMeiXuan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPushAgent.disable();
                LogUtil.i("info", "--------测试是否已经关闭推送功能OFFOFFOFF");
            }

        }

    }

}
