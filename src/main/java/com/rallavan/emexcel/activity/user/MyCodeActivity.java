/*
 * Shows the user's recommendation code and lets them pass it on by SMS or through the share
 * library's WEIXIN and QQ platforms. loadData posts the stored user id and token to
 * /user/api/mycode. parseJson turns the "result" object into a MyCodeBean, and the response
 * listener copies its code into mCode. The forward button opens a dialog with three icons, and
 * each icon shares whatever text mCode holds at that moment. Share results come back through
 * onActivityResult, which forwards them to UMShareAPI.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.MyCodeBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐码
 */
public class MyCodeActivity extends AppBaseActivity implements View.OnClickListener {
    private Button forward;
    private ImageView mQQ,mWinxin, mNotepad;
    /**
     * Starts as an empty MyCodeBean and is replaced by parseJson on each successful load.
     */
    private MyCodeBean bean;
    private TextView mCode;
    /**
     * Reassigned by every share call, so it holds the listener of the latest share.
     */
    private UMShareListener umShareListener;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_mycode_layout);
        forward = (Button) findViewById(R.id.forward);
        forward.setOnClickListener(this);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("我的推荐码");
        mLeftImage.setOnClickListener(this);
        bean = new MyCodeBean();
        mCode = (TextView) findViewById(R.id.code);




    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {
        getData();
    }

    public void getData() {
        // The loading dialog is dismissed in both callbacks; on error nothing else changes, so
        // mCode keeps its layout text.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载中。。");
        String uri = "/user/api/mycode";
        JsonObjectPostRequest request = new JsonObjectPostRequest(
                RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        dialog.dismiss();
                        LogUtil.i("info", "-----------我的推荐码返回的数据" + jsonObject);
                        // mCode is set only when parseJson returns true, so a rejected status or a
                        // malformed body leaves the code label unchanged.
                        if (parseJson(jsonObject)) {
                            mCode.setText(bean.getMycode());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }, getCodeMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getCodeMap() {
        Map<String, String> map = new HashMap<>();
        // Both values are read from the "user_login_file" preferences with mode 0.
        map.put("id", SharedPfUtils.getDatas(MyCodeActivity.this, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(MyCodeActivity.this, "user_login_file", 0, "token"));
        return map;
    }

    /**
     * Returns true only when HttpStatusUtil accepts the response and "result" parses as an object
     * into bean. A rejected response returns false. If its statusCode is "410", this method also
     * opens LoginActivity, shows a toast and finishes this activity. A JSONException, including a
     * missing statusCode or result, is logged and also gives false.
     */
    private boolean parseJson(JSONObject jsonObject) {
        try {
            if (!HttpStatusUtil.isSucceed(this, jsonObject)) {
                String code=jsonObject.getString("statusCode");
				if(code.equals("410")){ //如果是过期的操作！
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					ToastUtil.toast(this,"登录过期，请重新登录");
					finish();
				}
                return  false;
            }
            bean = JSON.parseObject(jsonObject.getJSONObject("result").toString(), MyCodeBean.class);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.forward:
                // Each tap builds a fresh dialog, panel and click listeners; the icon fields are
                // simply overwritten with the new panel's views.
                AlertDialog dialog= new AlertDialog.Builder(v.getContext()).create();
                View view= LayoutInflater.from(v.getContext()).inflate(R.layout.popwindown,null);
                mQQ = (ImageView) view.findViewById(R.id.qq);
                mWinxin = (ImageView) view.findViewById(R.id.weixin);
                mNotepad = (ImageView) view.findViewById(R.id.notepad);
                view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendQQ();
                    }
                });
                view.findViewById(R.id.notepad).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSMS();
                    }
                });
                view.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendWeiXin();
                    }
                });
                // show() has to come first, because showing the AlertDialog installs its own
                // layout in the window; the share panel set afterwards replaces it. WRAP_CONTENT
                // sizes the window to the panel.
                dialog.show();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(view);
                break;
        }

    }


    private void sendSMS() {
        // "smsto:" carries no number, so the messaging app opens with the trimmed code as the body
        // and the recipient left for the user.
        Uri smsToUri = Uri.parse("smsto:");   //系统的短信访问标志
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", mCode.getText().toString().trim());  // 短信内容
        startActivity(intent);
    }

    /**
     * Shares the trimmed code text to the WEIXIN platform, with a title and a thumbnail decoded
     * from ic_logo. The listener reports success, failure or cancel in a short toast that names
     * the platform.
     */
    private void sendWeiXin() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        UMImage thumb = new UMImage(this, bmp); // thumb对应的是分享标题前面的图标
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        new ShareAction(MyCodeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(mCode.getText().toString().trim())
                .withTargetUrl("http://www.baidu.com")
                .withTitle("车信")
                .withMedia(thumb)
                .setListenerList(umShareListener)
                .share();
    }

    /**
     * Same steps as sendWeiXin; only the target platform differs.
     */
    private void sendQQ() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        UMImage thumb = new UMImage(this, bmp); // thumb对应的是分享标题前面的图标
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(MyCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        new ShareAction(MyCodeActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .withText(mCode.getText().toString().trim())
                .withTargetUrl("http://www.baidu.com")
                .withTitle("车信")
                .withMedia(thumb)
                .setListenerList(umShareListener)
                .share();
    }

    /**
     * Every result is passed on to UMShareAPI, which the share library needs to complete shares
     * that return through an activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
