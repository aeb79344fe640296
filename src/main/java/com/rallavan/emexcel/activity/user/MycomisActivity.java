/*
 * Shows the user's commission: a list of cash records with a header row that holds the commission
 * total and a withdrawal link. loadData fires two independent requests, one that fills the beans
 * list behind the adapter and one that writes the total into the header. The two can finish in
 * either order. The header link opens MyApplywalsActivity, and the left button, from the inherited
 * title-bar fields, finishes the screen.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MycomisAdapter;
import com.rallavan.emexcel.bean.MycomisBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @注释： 我的佣金界面
 */
public class MycomisActivity extends AppBaseActivity implements View.OnClickListener{


    private ListView listView;
    private TextView mTprice, mApwals;
    /**
     * Owned by this activity but shared with the adapter, which is also given it again through
     * upData after each refill.
     */
    private List<MycomisBean> beans = new ArrayList<>();
    private MycomisAdapter mAdapter;
    private MycomisBean mBean;
    private int pirce = 0;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.ac_mycommis_layout);
        listView = (ListView) findViewById(R.id.listview);
        // Inflated without a parent, so the header is attached only by addHeaderView below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_mycom_header_view, null);
        mTprice = (TextView) headerView.findViewById(R.id.total_price);
        mApwals = (TextView) headerView.findViewById(R.id.applywalse);//申请提现
        mApwals.setOnClickListener(this);
        // The header is added before setAdapter, as older Android releases require; it also takes
        // list position 0, so record positions are offset by one.
        listView.addHeaderView(headerView);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("我的佣金");
        mLeftImage.setOnClickListener(this);
        mAdapter = new MycomisAdapter(this, beans);
        listView.setAdapter(mAdapter);
    }

    /**
     * Fetches the cash-record list through getRequestUrl behind a loading dialog; on failure the
     * dialog closes and the list keeps its current rows.
     */
    private void getDate() {
        final String uri = "/cashRecord/api/list";
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在我的佣金中。。");
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.i("访问网络获取佣金的数据", jsonObject.toString());
                dialog.dismiss();
                if (parseJson(jsonObject)) {
                    // Called only after parseJson has refilled beans, so the adapter gets the new
                    // records in one update.
                    mAdapter.upData(beans);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }, getmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getmap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid",SharedPfUtils.getDatas(this,"user_login_file",MODE_PRIVATE,"id"));
        return map;
    }

    /**
     * Returns true only when the status check passes and "result" is a JSON array that fastjson
     * maps into MycomisBean objects.
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean isok = false;
        if (!HttpStatusUtil.isSucceed(this, jsonObject)) {
            return isok;
        }
        try {
            if (beans.size() > 0) {
                // Clearing happens before "result" is read, so a response without a result array
                // leaves beans empty while the method returns false and the adapter is not
                // refreshed.
                beans.clear();
            }
            // An empty array "[]" gives an empty list and still returns true, so the adapter is
            // refreshed to show no records.
            beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(), MycomisBean.class));
            isok = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isok;
    }

    @Override
    protected void loadData() {
        getDate();
        getMoney();
    }
    /**
     * Fetches the commission total through getAuthUrl, not getRequestUrl, with no loading dialog;
     * a failure is silently ignored and the header keeps its previous text.
     */
    private void getMoney() {
        String uri = "/user/api/getMyCommission";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("佣金总额",response.toString());
                if (HttpStatusUtil.isSucceed(MycomisActivity.this,response)){
                    try {
                        // "result" is shown as-is, so the server's own formatting of the amount is
                        // what the user sees.
                        mTprice.setText(response.getString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        },getCommissionMap());
        SingleRequestQueue.getInstance(getContext()).add(request);
    }

    private Map<String, String> getCommissionMap() {
        Map<String,String> map=new HashMap<>();
        // This endpoint gets the stored id under the key "id", not "uid" as in getmap.
        map.put("id", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
        return map;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.applywalse:
                UIControler.intentActivity(this,MyApplywalsActivity.class,false);

                break;
        }
    }
}
