/*
 * Sends a private message to another user. initViews reads the target uid from the intent's
 * "Bundle" extra. The send button builds a form with the sender id, the target id and the trimmed
 * text, then posts it through the shared request queue while a loading dialog shows. Both
 * callbacks close the dialog, and a toast appears only when HttpStatusUtil accepts the response.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发私信
 */
public class SendMessageActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView mLeftImage, mCenterText;
    private Button send_btn;
    private EditText activity_published_et_content;
    /**
     * Static, so it is shared by every instance of this activity, and each initViews overwrites it
     * with the latest intent's id.
     */
    private static int targetUid;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_message);
        mLeftImage = (TextView) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        send_btn = (Button) findViewById(R.id.send_btn);
        activity_published_et_content = (EditText)findViewById(R.id.activity_published_et_content);

        send_btn.setOnClickListener(this);
        // The caller must put a "Bundle" extra holding an int "id"; getInt gives 0 when that key
        // is absent.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        targetUid = bundle.getInt("id");
    }

    @Override
    protected void initVariables() {

        mLeftImage.setText("取消");
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("发消息");
    }

    @Override
    protected void loadData() {

    }
    /**
     * 发消息
     */

    private void sendMessage() {
        // Both the success and the error callbacks below dismiss this dialog, so every finished
        // request closes it.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载。。");
        String method = "/community/api/sendUserMsg";

        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(method), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                dialog.dismiss();
                if (HttpStatusUtil.isSucceed(SendMessageActivity.this, resp)) {
                    ToastUtil.toast(SendMessageActivity.this, "发送成功");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
            }
        }, getMessageMap());
        // getMessageMap ran when the request was built, so the text sent is what the field held at
        // the moment of the tap.
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getMessageMap() {
        Map<String, String> map = new HashMap<String, String>();
        // The sender id is read from the "user_login_file" preferences, the same store the
        // settings screen clears on logout.
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("touid", targetUid + "");
        // Trimmed, so "  hi  " is sent as "hi"; an empty field is still posted.
        map.put("msg", activity_published_et_content.getText().toString().trim());
        return map;
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The left title view acts as a cancel control and closes the screen without sending
            // anything.
            case R.id.left:
                finish();
                break;
            case R.id.send_btn:
                sendMessage();
                break;
        }

    }


}
