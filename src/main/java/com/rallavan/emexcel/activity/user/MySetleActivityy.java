/*
 * Confirms an order with the server and then lets the user pay for it through Alipay or WeChat
 * Pay. loadData posts the cart ids and address id taken from the launching intent's bundle, and
 * parseJson stores the reply in mbean, whose trade number and amount are shown on screen and later
 * used by both payment paths. The Alipay path hands mbean's subject, rounded amount, trade number
 * and notify URL to AlipayUtils2 together with mHandler, which reads a result map from messages
 * tagged sdk_pay_flag. The WeChat path first asks the server for prepay parameters keyed by the
 * trade number, and wxPayUtil turns them into a PayReq.
 */
package com.rallavan.emexcel.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.rallavan.emexcel.bean.MyCfOrderBean;
import com.rallavan.emexcel.bean.WechatPayParams;
import com.rallavan.emexcel.bean.ZhiFuBean;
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
 * 结算中心
 */
public class MySetleActivityy extends AppBaseActivity implements View.OnClickListener {

    private MyCfOrderBean myBean;
    /**
     * Message code passed to AlipayUtils2 along with mHandler; handleMessage acts only on messages
     * carrying it.
     */
    private static final int sdk_pay_flag = 101;
    /**
     * Order data from the confirm reply. parseJson replaces it whole, and it is read by the amount
     * display, the Alipay call and getWxMap; until a reply is parsed it is the instance created
     * here.
     */
    private ZhiFuBean mbean = new ZhiFuBean();
    private RelativeLayout alioatLayout, weixin_layout;
    /**
     * Stays null when the bundle has no "ids" entry, and is put into the confirm form as chart_ids
     * either way.
     */
    private String chats_id;
    /**
     * Read with getInt, so a missing "adress_id" entry gives 0.
     */
    private int as_id;

    /**
     * Starts as a new instance and is replaced by parseWxJson when a prepay reply is parsed.
     */
    private WechatPayParams mWxPayParams;
    private IWXAPI api;

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper, and its toasts and navigation run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sdk_pay_flag: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MySetleActivityy.this, "支付成功", Toast.LENGTH_SHORT).show();
                        UIControler.intentActivity(getContext(), PaySucceedActivity.class, true);
                        // Closing this screen after opening the success screen means back does not
                        // return to the paid order.
                        finish();
                    } else {
                        // 其他值均视为支付失败
                        Toast.makeText(MySetleActivityy.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        ;
    };
    private TextView order_number, pay_amount;


    /**
     * Reads the order context from the "Bundle" extra: the entity, the cart ids and the address
     * id. The extra must be present, because bundle is dereferenced without a check.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_settlement_layout);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        alioatLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
        weixin_layout = (RelativeLayout) findViewById(R.id.alipay_layout2);
        mCenterText = (TextView) findViewById(R.id.center);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("支付");
        mLeftImage.setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        myBean = (MyCfOrderBean) bundle.getSerializable("entity");
        if (bundle.getString("ids") != null) {
            chats_id = bundle.getString("ids");
        }
        as_id = bundle.getInt("adress_id");
        alioatLayout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        order_number = (TextView) findViewById(R.id.order_number);
        pay_amount = (TextView) findViewById(R.id.pay_amount);
        mWxPayParams = new WechatPayParams();

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {
        // Confirming the order is the only load; both pay actions use what it stores in mbean.
        getDate();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.alipay_layout:

                double price = mbean.getPay_money();
                // Rounds to whole cents before paying. For example, 12.3456 becomes 1234.56,
                // rounds to 1235, and is passed as 12.35.
                double totalPrice = Math.round(price * 100);
                AlipayUtils2.pay(this, mHandler, sdk_pay_flag, mbean.getPaySubject(), mbean.getPaySubject(),
                        totalPrice / 100, mbean.getTrade_no(), mbean.getNotify_url());
                break;
            case R.id.alipay_layout2:
                // Fetches the prepay parameters first; the payment itself starts only from that
                // reply.
                getWxPay();
                break;

        }
    }

    /**
     * 获取订单信息.
     */
    private void getDate() {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载。。");
        String uri = "/order/api/confirmOrder";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("服务器返回的支付订单信息", response.toString());
                        dialog.dismiss();
                        if (parseJson(response)) {
                            order_number.setText("订单编号  ： " + mbean.getTrade_no());
                            double price = mbean.getPay_money();
                            double totalPrice = Math.round(price * 100);
                            // Uses the same cent rounding as the Alipay call, so the figure shown
                            // matches the amount passed to AlipayUtils2.
                            pay_amount.setText("支付金额  ：" + totalPrice / 100 + "￥");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, getmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Form for the confirm request: login id and token, the cart ids as chart_ids, and the address
     * id as text.
     */
    private Map<String, String> getmap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
        map.put("chart_ids", chats_id);
        map.put("address_id", as_id + "");

        return map;
    }

    /**
     * 解析服务器返回来的参数
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean isSucceed = false;
        if (HttpStatusUtil.isSucceed(this, jsonObject)) {
            try {
                // fastjson maps the result object onto ZhiFuBean by property name, replacing the
                // previous mbean.
                mbean = JSON.parseObject(jsonObject.getJSONObject("result").toString(), ZhiFuBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * 微信支付接口
     */

    public void getWxPay() {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载。。");
        String uri = "/order/weixinPay/api/topayMerge";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.i("info", "------调用微信支付接口信息：" + response.toString());
                        dialog.dismiss();
                        if (parseWxJson(response)) {
                            wxPayUtil();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, getWxMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Sends the trade number from the confirm reply as payNo. The toast only warns when it is
     * empty; the map is still returned and the request is still sent.
     */
    private Map<String, String> getWxMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
        map.put("payNo", mbean.getTrade_no());
        if (TextUtils.isEmpty(mbean.getTrade_no())) {
            ToastUtil.toast(this, "请确认订单号");
        }

        return map;
    }

    /**
     * Returns true only when the status check passes and result is an object that fastjson maps
     * into WechatPayParams. Whenever it returns false, mWxPayParams is left as it was.
     */
    public boolean parseWxJson(JSONObject jsonObject) {
        boolean isSucceed = false;
        if (HttpStatusUtil.isSucceed(this, jsonObject)) {

            try {
                mWxPayParams = JSON.parseObject(jsonObject.getJSONObject("result").toString(), WechatPayParams.class);
                isSucceed = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return isSucceed;
    }

    /**
     * 根据后台返回的消息调起微信支付
     */
    private void wxPayUtil() {
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        if (api == null) {
            ToastUtil.toast(this, "微信支付参数异常");
        }
        PayReq req = new PayReq();
        // The server's prepay fields are copied into the request as received, including the sign
        // made over them.
        req.appId = mWxPayParams.getAppid();
        req.partnerId = mWxPayParams.getMch_id();
        req.prepayId = mWxPayParams.getPrepay_id();
        req.nonceStr = mWxPayParams.getNonce_str();
        req.timeStamp = mWxPayParams.getTimestamp();

        // Fixed package value that the WeChat SDK expects for app payment requests.
        req.packageValue = "Sign=WXPay";
        req.sign = mWxPayParams.getSign();

        if (api.registerApp("WECHAT_APP_ID_PLACEHOLDER")) {
            Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
            api.sendReq(req);
        } else {
            ToastUtil.toast(this, "APP注册到微信失败");
        }

    }
}
