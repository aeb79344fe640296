/*
 * Shows the user's saved delivery addresses, loaded from the server each time the screen starts,
 * and opens AddAddressActivity to add a new one. The entries live in beans: parseJson refills it
 * and upData hands it to the adapter. When opened with isResponse set in the Bundle extra, tapping
 * an address returns it as the bean result and closes the screen, so the screen also serves as a
 * picker.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.AddressAdapter;
import com.rallavan.emexcel.bean.AdressBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**收货地址管理*/
public class AddressActivity extends AppBaseActivity implements View.OnClickListener {
    private ListView listView;

    private FrameLayout mAddAddress;
    private List<AdressBean>beans;
    private AddressAdapter mAdapter;
    /**
     * True only when the launcher asks for a pick result; otherwise the tap callback does nothing.
     */
    private boolean isResponse;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_address_layout);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mAddAddress=(FrameLayout) findViewById(R.id.add_address);
        listView= (ListView) findViewById(R.id.address_list);


    }

    @Override
    protected void initVariables() {
        mLeftImage.setOnClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("收货地址管理");
        mAddAddress.setOnClickListener(this);
        // beans is the list parseJson refills; it is passed to the adapter here and again to
        // upData after each load.
        beans=new ArrayList<>();
        mAdapter=new AddressAdapter(this,beans);
        listView.setAdapter(mAdapter);
        // Options arrive inside an extra named Bundle; without it isResponse stays false.
        Bundle bundle=getIntent().getBundleExtra("Bundle");
        if (bundle!=null) {
            isResponse=bundle.getBoolean("isResponse");
        }



    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart refreshes the list on every return to this screen, including after
        // adding an address.
        getDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on each resume, and it returns the tapped address as the bean
        // extra with RESULT_OK only in pick mode.
        mAdapter.setCallBack(new AddressAdapter.MyCallBack() {
            @Override
            public void onClick(AdressBean bean) {
                if (isResponse) {
                    Intent intent=new Intent();
                    intent.putExtra("bean",bean);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
    }

    private void getDate() {
        String uri="/address/api/user";
        // The loading dialog is dismissed on both the success and error paths.
        final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(this,"正在加载地址中。。");
        JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dialog.dismiss();
                // The view updates only when parseJson succeeds; a failed answer leaves the list
                // as last shown.
                if (parseJson(jsonObject)) {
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

    /**
     * The request body carries only the stored login id and token from the user_login_file
     * preferences.
     */
    private Map<String,String>getmap(){
        Map<String,String>map=new HashMap<>();
        map.put("uid",SharedPfUtils.getDatas(this,"user_login_file",0,"id"));
        map.put("token",SharedPfUtils.getDatas(this,"user_login_file",0,"token"));
        return map;

    }

    /**
     * Returns true only when the status check passes and the result array parses into beans.
     */
    private boolean parseJson(JSONObject jsonObject) {
        if (HttpStatusUtil.isSucceed(this,jsonObject)) {
            try {
                // beans is the list held by the adapter. It is cleared in place so a reload
                // replaces the entries instead of appending to them; the answer is read first, so
                // one without a result array leaves the list as it was.
                List<AdressBean> result = JSON.parseArray(jsonObject.getJSONArray("result").toString(), AdressBean.class);
                if (beans.size()>0) {
                    beans.clear();
                }
                beans.addAll(result);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                // Opens the add form; when the user comes back, onStart runs again and reloads the
                // list.
                UIControler.intentActivity(this,AddAddressActivity.class,false);
                break;
            case R.id.left:
                finish();
                break;

        }
    }
}
