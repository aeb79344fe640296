/*
 * Shows two message-center rows, each with a preview text and an unread-count badge. initViews
 * binds the views and immediately calls getData, which posts the stored user id as uid to
 * /common/api/msgCenter through the shared request queue. parseJson maps the result into a Message
 * and fills content1/num1 from the Yijia fields and content2/num2 from the trade fields. Tapping
 * either row opens its detail screen, and the back arrow closes this one.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.Message;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends AppBaseActivity implements View.OnClickListener{
	
    /**
     * num1 and num2 are count badges; parseJson hides a badge when its count is zero or blank.
     */
    private TextView content1, content2, num1, num2;
    private RelativeLayout relativeLayout1, relativeLayout2;
    private Message mMessage;
    
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        
        content1 = (TextView) findViewById(R.id.content1);
        content2 = (TextView) findViewById(R.id.content2);
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativelayout2);
        relativeLayout2.setOnClickListener(this);
        
		// Holds an empty Message until a successful response replaces it.
		mMessage = new Message();
		
		// The request is sent from initViews, before initVariables sets up the title bar; the
		// views it fills are already bound above.
		getData();
	}

	@Override
	protected void initVariables() {
      mLeftImage.setImageResource(R.drawable.ic_left);
      mLeftImage.setOnClickListener(this);
      mCenterText.setText("消息");
	}

	@Override
	protected void loadData() {
		
	}
	
	
	public void initDate() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left: {
			MessageActivity.this.finish();
			break;
		}
		// relativelayout1 is the row parseJson fills with the Yijia notice, and relativelayout2
		// the row with the trade notice.
		case R.id.relativelayout1:
			UIControler.intentActivity(MessageActivity.this, YiHomeNotifyActivity.class, false);
			break;
		case R.id.relativelayout2:
			UIControler.intentActivity(MessageActivity.this, InformationCenterActivity.class, false);
			break;
		}
	}
	public void getData() {

        String id = SharedPfUtils.getDatas(MessageActivity.this, "user_login_file", Context.MODE_PRIVATE, "id");
        // Without a stored id no request is sent and only a toast is shown.
        if (StringUtils.isEmpty(id)) {
            ToastUtil.toast(MessageActivity.this, "请登录后再查看推荐码");
        } else {
            // The dialog is dismissed in both callbacks; on error nothing else happens, so the
            // rows keep their layout defaults.
            final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(MessageActivity.this, "正在加载中。。");
            String url = "/common/api/msgCenter";
            JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                	dialog.dismiss();
                	parseJson(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                }
            }, getCodeMap());
            SingleRequestQueue.getInstance(MessageActivity.this).add(request);
        }
    }
    private Map<String, String> getCodeMap() {
        Map<String, String> map = new HashMap<String, String>();
        // The id is read again when the request is built; getData has just checked that it is
        // non-empty.
        map.put("uid", SharedPfUtils.getDatas(MessageActivity.this, "user_login_file", Context.MODE_PRIVATE, "id"));
        return map;
    }
    /**
     * 解析json
     *
     * @param jsonObject
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean flag = false;
        // A response the status check rejects leaves the views and mMessage as they were.
        if (!HttpStatusUtil.isSucceed(MessageActivity.this, jsonObject)) {
            flag = false;
        } else {
            // getJSONObject throws when result is missing or is not an object; the catch prints
            // the trace and returns false with the views unchanged.
            try {
                // mMessage is replaced only when the parse succeeds.
                mMessage = JSON.parseObject(jsonObject.getJSONObject("result").toString(), Message.class);
                content2.setText(mMessage.getTradeNotify());
                
                // Badge rule: a count of "0", null or empty hides the badge, while any other
                // string, such as "3", shows it with that text.
                if ("0".equals(mMessage.getTradeNotify_num()) || TextUtils.isEmpty(mMessage.getTradeNotify_num())){
                    num2.setVisibility(View.GONE);
                } else {
                    num2.setVisibility(View.VISIBLE);
                    num2.setText(mMessage.getTradeNotify_num());
                }
                
                content1.setText(mMessage.getYijiaNotify());
                
                // The same rule applies to the Yijia badge num1.
                if ("0".equals(mMessage.getYijiaNotify_num()) || TextUtils.isEmpty(mMessage.getYijiaNotify_num())) {
                    num1.setVisibility(View.GONE);
                } else {
                    num1.setVisibility(View.VISIBLE);
                    num1.setText(mMessage.getYijiaNotify_num());
                }
                flag = true;
            } catch (JSONException e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }
    
}
