/*
 * Shows the user's re-sign days as a list: each time the screen starts, it posts the stored user
 * id to the re-sign-days endpoint behind a loading dialog and turns the bracketed, comma-separated
 * "result" string into one row per entry. The response handler and the adapter share the
 * resultdata list. The handler clears and refills that list, then notifies the adapter. The back
 * view finishes the activity.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.SinginDetailsAdapter;
import com.rallavan.emexcel.bean.EntityClass;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @注释： 我的签到详情记录的界面
 */
public class MySingDeActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView mback;
    private ListView listview;
    private SinginDetailsAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so the response handler must mutate it in
     * place rather than replace it, or the adapter would keep showing the old object.
     */
    private ArrayList<EntityClass> resultdata = new ArrayList<EntityClass>();
    private int Pposition = 0;
    /**
     * Static and public, so it is shared by every instance and readable from other classes; each
     * response overwrites it, first with the raw string and then with the stripped one.
     */
    public static String result = "";
    private TextView tv1;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_singindetials);
        listview = (ListView) findViewById(R.id.listview);
        mback = (ImageView) findViewById(R.id.back);
        mback.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Pposition = 0;
        // The request only starts here; the adapter below is assigned before the response listener
        // runs and calls adapter.notifyDataSetChanged().
        getData();
        // A new adapter is built on each start but wraps the same resultdata, so rows from the
        // previous load stay visible until a new response clears them.
        adapter = new SinginDetailsAdapter(this, resultdata);
        listview.setAdapter(adapter);
    }

    /**
     * Posts the uid from getSingmap to the re-sign-days endpoint; success rebuilds resultdata,
     * while failure only closes the dialog and leaves the list as it was.
     */
    private void getData() {
        final String uri = "/userSign/api/reSignDays";
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在努力的签到中");
        JsonObjectPostRequest request =
                new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                dialog.dismiss();
                                try {
                                    result = jsonObject.getString("result");
                                    // Drops the first and last characters, the surrounding
                                    // brackets, so "[3,5,7]" becomes "3,5,7"; the string must be
                                    // at least two characters long.
                                    result = result.substring(1, result.length() - 1);
                                    // No days ("[]") gives no rows, not one blank row.
                                    String[] str = result.isEmpty() ? new String[0] : result.split(",");
                                    // Clearing first keeps repeated starts from adding the same
                                    // days twice.
                                    resultdata.clear();
                                    for (int i = 0; i < str.length; i++) {
                                        EntityClass entity = new EntityClass();
                                        entity.setTime(str[i]);
                                        resultdata.add(entity);
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // No message is shown on failure; dismissing here keeps the dialog from
                        // staying open.
                        dialog.dismiss();
                    }
                }, getSingmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getSingmap() {
        Map<String, String> map = new HashMap<>();
        // The uid comes from the "id" entry of the private "user_login_file" preferences.
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
        return map;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
