/*
 * Runs the sign-in screen: each start loads the user's gold total and sign text into the page, and
 * tapping the sign layout posts a sign-in and reloads those values when the server answers
 * statusCode "200". Tapping the singn text opens MySingDeActivity for the day-by-day record.
 * loadData ends the screen when no user id is stored. bean is replaced by each successful parse
 * and then read by the response handler to fill the two text views.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.MySinginBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @注释： 我的签到界面
 */
public class MySinginActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView mback;
    private TextView mSing, mDescrition;
    private TextView show_money;
    /**
     * Starts as an empty bean but is overwritten by parseJson, so the views only read it after
     * parseJson returns true.
     */
    private MySinginBean bean;
    private LinearLayout linearlayout_singn;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_singin);
        mSing = (TextView) findViewById(R.id.singn);
        mSing.setOnClickListener(this);
        mback = (ImageView) findViewById(R.id.back);
        mback.setOnClickListener(this);
        linearlayout_singn = (LinearLayout) findViewById(R.id.linearlayout_singn);
        linearlayout_singn.setOnClickListener(this);
        mDescrition = (TextView) findViewById(R.id.descrition);
        bean = new MySinginBean();
        show_money = (TextView) findViewById(R.id.show_money);
    }

    @Override
    protected void loadData() {
        // TextUtils.isEmpty treats null and "" alike, so a missing login id triggers the toast and
        // finish.
        if (TextUtils.isEmpty(SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"))) {
            ToastUtil.toast(this, "请重新登录");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this on every start refreshes the totals after returning from the detail screen
        // as well as on first launch.
        loadTotalGold();
    }

    /**
     * 得到显示的积分的数量
     */
    private void loadTotalGold() {
        final String uri = "/userSign/api/myTotalGold";
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载金币的总额");
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                dialog.dismiss();
                LogUtil.i("info", "--------签到页面的签到页面的描述--" + jsonObject.toString());
                // The views are only updated when the status check and parsing both succeed;
                // otherwise they keep their previous text.
                if (parseJson(jsonObject)) {
                    show_money.setText(bean.getGold());
                    mDescrition.setText(bean.getSign_txt());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is only logged and the dialog closed; the user sees no message.
                LogUtil.i("info", "--------签到页面的错误--" + volleyError.getMessage());
                dialog.dismiss();
            }
        }, getmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getmap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
        return map;
    }

    /**
     * Returns false when HttpStatusUtil rejects the response or when "result" is missing or not an
     * object, which throws JSONException; it returns true only after bean has been reassigned from
     * the parsed "result".
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean isok = false;
        if (!HttpStatusUtil.isSucceed(this, jsonObject)) {
            return isok;
        }
        try {

            // Parsing goes through the org.json text of "result", so fastjson maps its fields by
            // name onto MySinginBean.
            bean = JSON.parseObject(jsonObject.getJSONObject("result").toString(), MySinginBean.class);
            isok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isok;
    }

    /**
     * Posts the stored uid to the sign endpoint and shows the server's message whatever the
     * outcome, so a repeated sign-in still produces feedback.
     */
    private void signIn() {
        final String uri = "/userSign/api/doUserSign";
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在努力的签到中");
        JsonObjectPostRequest request =
                new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                dialog.dismiss();
                                LogUtil.i("info", "--------签到" + jsonObject.toString());


                                try {
                                    // The toast comes before the status check; if "message" is
                                    // absent, getString throws and the reload below is skipped.
                                    ToastUtil.toast(MySinginActivity.this, jsonObject.getString("message"));
                                    // Only the string "200" counts as success here, unlike
                                    // loadTotalGold, which relies on HttpStatusUtil.
                                    if (jsonObject.getString("statusCode").equals("200")) {
                                        // Reloading re-fetches the gold and sign text, so the page
                                        // reflects the new sign-in without a restart.
                                        loadTotalGold();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                    }
                }, getSingmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Sends the same single "uid" entry as getmap.
     */
    private Map<String, String> getSingmap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.singn:
                UIControler.intentActivity(this, MySingDeActivity.class, false);
                break;
            // The whole layout, not the singn text, triggers sign-in; singn opens the record
            // screen instead.
            case R.id.linearlayout_singn:
                signIn();
                break;
        }
    }
}
