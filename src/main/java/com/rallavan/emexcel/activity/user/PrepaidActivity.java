/*
 * Tops up the user's gold balance by paying through Alipay or WeChat. A tap on the confirm button
 * runs validata, then posts the user id and amount to one of two server endpoints, chosen by the
 * payment type the radio group last selected. On success, the server's "result" object is parsed
 * into pBean for Alipay or mWxPayParams for WeChat, and those fields drive the payment SDK call.
 * The Alipay outcome comes back later to mHandler under sdk_pay_flag, which opens the success
 * screen and closes this one when the status matches.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.activity.PaySucceedActivity;
import com.rallavan.emexcel.alipay.AlipayUtils2;
import com.rallavan.emexcel.alipay.PayResult;
import com.rallavan.emexcel.bean.PrepaidBean;
import com.rallavan.emexcel.bean.WechatPayParams;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText mMoney;

    private RadioButton mPayWay;

    private Button mSure;

    /**
     * Replaced as a whole by parseJson on each successful response; the instance created in
     * initViews only holds a value until then.
     */
    private PrepaidBean pBean;

    private RadioGroup radioGroup;

    private RadioButton mWeiXinPay; // 微信支付方式

    private int type = 1; // 1 为支付宝，2是微信
    
    /**
     * Message code that links the AlipayUtils2.pay call in getData to the matching case in
     * mHandler; if the two differ, the result falls into the default branch and is ignored.
     */
    private static final int sdk_pay_flag = 101;
    private WechatPayParams mWxPayParams;  // 微信支付对象

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_prepaid_layout);
        radioGroup = (RadioGroup) findViewById(R.id.prepaid_layout_radiogroup);
        mWeiXinPay=(RadioButton) findViewById(R.id.weixin_select);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mMoney = (EditText) findViewById(R.id.money);
        mPayWay = (RadioButton) findViewById(R.id.select);
        mSure = (Button) findViewById(R.id.sure);

        // Empty beans, so both fields are non-null before any server response replaces them.
        pBean = new PrepaidBean();
        mWxPayParams = new WechatPayParams();

    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("充值金币");
        mSure.setOnClickListener(this);
        // Keeps type in step with the checked radio button; any other checked id leaves type
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.select) {
                    type = 1;
                } else if (checkedId == R.id.weixin_select) {
                    type = 2;
                }
            }
        });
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
        case R.id.sure:
            // A failed validation returns before anything else changes, so the user can correct
            // the input and tap again.
            if (validata()) {
                if (type == 1) {
                    getData();
                } else if (type == 2) {
                    getWXPay();
                }
                // The amount field stays unclickable while a request is in flight; the success and
                // error callbacks of both getData and getWXPay make it clickable again.
                mMoney.setClickable(false);

            }
            break;
        default:
            break;
        }
    }

    /**
     * 验证输入的金额
     */
    private boolean validata() {
        // Checks run in order, and the first failure shows its toast and returns false. They are:
        // empty text, then a leading '0' (so "0", "05" and "0.5" are all rejected while "12"
        // passes), then that one of the two payment buttons is checked.
        boolean flag = false;
        String money = mMoney.getText().toString();
        if (StringUtils.isEmpty(money)) {
            ToastUtil.toast(getContext(), "请输入充值金额");
        } else if (money.charAt(0) == '0' ) {
                ToastUtil.toast(getContext(), "请输入合法的金额");
        } else if (!(mPayWay.isChecked() || mWeiXinPay.isChecked())) {
            ToastUtil.toast(getContext(), "请选择支付方式");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Alipay path. It needs a stored login id; without one it shows a toast and sends nothing. The
     * POST body comes from getBtnMap, and both callbacks dismiss the loading dialog.
     */
    public void getData() {
        String uid = SharedPfUtils.getDatas(this, "user_login_file", 0, "id");
        if (StringUtils.isEmpty(uid)) {
            ToastUtil.toast(this, "请登录后再充值金币");
            return;
        }
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
                "正在加载中。。");
        String relativeUrl = "/order/api/initGoldCharge";
        final String url = RequestUtil.getRequestUrl(relativeUrl);
        JsonObjectPostRequest request = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        mMoney.setClickable(true);
                        LogUtil.i("充值金币确定后服务器返回的数据", response.toString());
                        // Only a response that HttpStatusUtil accepts and that carries a "result"
                        // object starts the Alipay SDK. pBean's subject is passed for both of the
                        // first two text arguments, and the SDK reports back to mHandler tagged
                        // with sdk_pay_flag.
                        if (parseJson(response)) {
                            AlipayUtils2.pay(PrepaidActivity.this,
                                    mHandler,
                                    sdk_pay_flag,
                                    pBean.getPaySubject(),
                                    pBean.getPaySubject(),
                                    pBean.getPay_money(),
                                    pBean.getTrade_no(),
                                    pBean.getNotify_url());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.toast(getContext(), "充值金币操作失败");
                        mMoney.setClickable(true);
                    }
                }, getBtnMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Shared by both payment paths. The uid is read again from preferences, and the amount is the
     * raw field text, so the request sends exactly what validata checked.
     */
    private Map<String, String> getBtnMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("money", mMoney.getText().toString());
        return map;
    }

    /**
     * Returns false and leaves pBean as it was when the status check fails or "result" is missing
     * or not an object (JSONException); otherwise pBean is replaced with the fastjson mapping of
     * that object.
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean flag = false;
        if (HttpStatusUtil.isSucceed(this, jsonObject)) {
            try {
                pBean = JSON.parseObject(jsonObject.getJSONObject("result")
                        .toString(), PrepaidBean.class);
                LogUtil.i("info", pBean.toString());
                flag = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    
    /**
     * WeChat path, parallel to getData but posting to the WeChat order endpoint with the same
     * parameters; on a usable response, wxPayUtil hands the returned values to WeChat.
     */
    public void getWXPay(){
        String uid = SharedPfUtils.getDatas(this, "user_login_file", 0, "id");
        if (StringUtils.isEmpty(uid)) {
            ToastUtil.toast(this, "请登录后再充值金币");
            return;
        }
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
                "正在加载中。。");
        String relativeUrl = "/chargeorder/weixinPay/api/topay";
        final String url = RequestUtil.getRequestUrl(relativeUrl);
        JsonObjectPostRequest request = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        mMoney.setClickable(true);
                        LogUtil.i("充值金币确定后服务器返回的数据", response.toString());
                        if (parseWxJson(response)) {
                            wxPayUtil();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.toast(getContext(), "充值金币操作失败");
                        mMoney.setClickable(true);
                    }
                }, getBtnMap());
        SingleRequestQueue.getInstance(this).add(request);
    
    }
    
    /**
     * Same gate as parseJson, but it fills mWxPayParams from the "result" object.
     */
    private boolean parseWxJson(JSONObject jsonObject) {
        boolean flag = false;
        if (HttpStatusUtil.isSucceed(this, jsonObject)) {
            try {
                mWxPayParams = JSON.parseObject(jsonObject.getJSONObject("result")
                        .toString(), WechatPayParams.class);
                LogUtil.i("info", pBean.toString());
                flag = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private IWXAPI api; // 微信的api
    /**
     * Builds a PayReq from the server-supplied mWxPayParams. The packageValue is the fixed
     * "Sign=WXPay", and every other field, including the signature, comes from the server
     * response.
     */
    private void wxPayUtil() {

        // 第一步：连接微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");


        if (api == null) {
            ToastUtil.toast(this, "微信支付参数异常");
        }
        // 发送请求
        PayReq req = new PayReq();
        req.appId = mWxPayParams.getAppid();
        req.partnerId = mWxPayParams.getMch_id();
        req.prepayId = mWxPayParams.getPrepay_id();
        req.nonceStr = mWxPayParams.getNonce_str();
        req.timeStamp = mWxPayParams.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = mWxPayParams.getSign();
        // registerApp is called again, and its return value decides whether sendReq runs; on false
        // the user sees a toast and no request is sent.
        boolean isSendReq = api.registerApp("YOUR_WX_APP_ID");
        if (isSendReq) {
            Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
            api.sendReq(req);
        } else {
            ToastUtil.toast(this, "APP注册到微信失败");
        }
        

    }

    /**
     * Created along with the activity, so Alipay result messages are handled on that thread; only
     * messages whose what equals sdk_pay_flag are acted on.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sdk_pay_flag: {
                    // msg.obj is cast to a String-to-String map and wrapped in PayResult to read
                    // its status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PrepaidActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the success activity is opened and this one finished, so back
                        // navigation does not return to the top-up form.
                        UIControler.intentActivity(getContext(), PaySucceedActivity.class, true);
                        finish();
                        
                    } else {
                        // Any other status shows the failure toast and keeps the form open for
                        // another attempt.
                        Toast.makeText(PrepaidActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };



    

}
