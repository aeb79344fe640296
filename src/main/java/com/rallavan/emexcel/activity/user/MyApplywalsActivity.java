/*
 * Lets a user request a cash withdrawal from their commission to an account. loadData runs
 * getData, which posts the stored id and token to /user/api/mycommission; paresJson swaps in the
 * returned MyApplywalsBean, and the commission is then shown in mTotalPrice. On confirm, validata
 * checks the amount against that bean's commission and checks the account format, then submitCash
 * posts uid, token, money, account and remark to /userCash/api/doCash. The right title button
 * opens the withdrawal record screen. Until the commission response arrives, validata compares
 * against a freshly created bean.
 */
package com.rallavan.emexcel.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.MyApplywalsBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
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

/**
 * 申请提现
 */
public class MyApplywalsActivity extends AppBaseActivity implements View.OnClickListener {


    //可提现金额
    private TextView mTotalPrice;
    //申请提现
    private EditText mAapplaywalse;
    //备注信息
    private EditText mRemarks;
    //支付宝账号
    private EditText mAlipay;
    //提交
    private Button mConfirm;
    //记录
    private Button mRightButton;

    //服务器返回的佣金数据
    private MyApplywalsBean bean;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_apply_walse_layout);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);

        mTotalPrice = (TextView) findViewById(R.id.total_price);
        mAapplaywalse = (EditText) findViewById(R.id.applaywalse);
        mRemarks = (EditText) findViewById(R.id.remarks);
        mAlipay = (EditText) findViewById(R.id.alipay);
        mConfirm = (Button) findViewById(R.id.confirm);
        // The title bar's right button is reused as the entry to the record screen; its text is
        // set in initVariables.
        mRightButton = (Button) findViewById(R.id.right);

        // This placeholder lets validata read a commission even if confirm is tapped before
        // getData's response; only a successful parse replaces it.
        bean = new MyApplywalsBean();
    }

    @Override
    protected void initVariables() {
        mLeftImage.setOnClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("申请提现");
        //申请提现
        mConfirm.setOnClickListener(this);
        //提现记录
        mRightButton.setText("提现记录");
        mRightButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Fetches the commission on each load; a failed or rejected fetch leaves the placeholder
        // bean in place.
        getData();
    }

    public void getData() {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(MyApplywalsActivity.this, "正在加载中。。");
        String url = "/user/api/mycommission";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("申请体现返回的数据单独的提现金额所有字段", response + "");
                dialog.dismiss();
                // The total is written only when paresJson returns true; otherwise mTotalPrice
                // keeps its layout text.
                if (paresJson(response))
                    mTotalPrice.setText(String.valueOf(bean.getCommission()));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog, with no toast, and the placeholder commission
                // stays.
                dialog.dismiss();
            }
        }, getCodeMap());
        SingleRequestQueue.getInstance(MyApplywalsActivity.this).add(request);
    }

    private Map<String, String> getCodeMap() {
        // This request sends the user id under the key id, while getUpload sends it as uid; both
        // read id and token from user_login_file.
        Map<String, String> map = new HashMap<String, String>();
        //发送到服务器的参数
        map.put("id", SharedPfUtils.getDatas(MyApplywalsActivity.this, "user_login_file", Context.MODE_PRIVATE, "id"));
        map.put("token", SharedPfUtils.getDatas(MyApplywalsActivity.this, "user_login_file", Context.MODE_PRIVATE, "token"));

        return map;
    }

    /**
     * 解析json
     *
     * @param jsonObject
     */
    private boolean paresJson(JSONObject jsonObject) {
        boolean isok = false;

        if (!HttpStatusUtil.isSucceed(getContext(), jsonObject)) {

        } else {
            try {
                // getJSONObject throws when result is missing or is not an object; the catch keeps
                // the old bean and returns false.
                bean = JSON.parseObject(jsonObject.getJSONObject("result").toString(), MyApplywalsBean.class);
                isok = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isok;

    }

    public void submitCash() {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载中。。");
        String url = "/userCash/api/doCash";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                LogUtil.i("点击确定按钮获取申请体现所返回的全部数据", response + "");
                // Both branches of this listener finish the screen: success after the review
                // toast, and failure after the server's message, or after only the stack trace if
                // message is absent.
                if (HttpStatusUtil.isSucceed(getContext(), response)) {
                    ToastUtil.toast(getContext(), "申请成功，请等待审核");
                    ((Activity) getContext()).finish();
                } else {
                    try {
                        ToastUtil.toast(getContext(), response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((Activity) getContext()).finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error keeps the screen open with the entered values, so the user can
                // submit again.
                dialog.dismiss();
                ToastUtil.toast(getContext(), "申请失败，请检查下网络");
            }
        }, getUpload());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Text is trimmed before sending. validata parses the untrimmed amount, but Double.parseDouble
     * ignores surrounding whitespace, so " 50 " passes as 50 and is sent as "50".
     */
    private Map<String, String> getUpload() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", Context.MODE_PRIVATE, "id"));
        map.put("token", SharedPfUtils.getDatas(this, "user_login_file", Context.MODE_PRIVATE, "token"));
        map.put("money", mAapplaywalse.getText().toString().trim());
        map.put("account", mAlipay.getText().toString().trim());

        // The remark has no check in validata, so an empty box sends an empty string.
        map.put("remark", mRemarks.getText().toString().trim());
        return map;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                //记录
                UIControler.intentActivity(getContext(), TXRecordActivity.class, false);
                break;
            case R.id.confirm:
                //申请提现
                if (validata()) {
                    submitCash();
                }
                break;
        }
    }

    /**
     * Checks run in this order: amount present, amount numeric, amount above zero, amount not
     * above the commission, account present, account shaped like a phone or mail. The first
     * failure shows its toast and returns false. With a commission of 100.0, "120" and "0" fail
     * and "100" passes.
     */
    private boolean validata() {
        boolean isok = false;

        String str = mAapplaywalse.getText().toString();

        if (StringUtils.isEmpty(str)) {
            ToastUtil.toast(getContext(), "请输入提现金额");
        } else {
            double mount = 0;
            // Non-numeric text such as "abc" throws here and returns false with the invalid-amount
            // toast.
            try {
                mount = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toast(getContext(), "请输入合法的金额");
                return isok;
            }
            if (mount <= 0) {
                ToastUtil.toast(getContext(), "请输入合法的金额");
                return isok;
            }
            // An amount equal to the commission passes; only an amount strictly above it is
            // refused.
            if (bean.getCommission() < mount) {
                ToastUtil.toast(getContext(), "佣金不足");
            } else {
                str = mAlipay.getText().toString();
                if (StringUtils.isEmpty(str)) {
                    ToastUtil.toast(getContext(), "请输入支付宝账号");
                } else if (!ValidateUtils.isPhone(str) && !ValidateUtils.isMail(str)) {
                    ToastUtil.toast(getContext(), "请输入合法的支付宝账号");
                } else {
                    isok = true;
                }
            }

        }

        return isok;
    }


}
