/*
 * Shows and edits the signed-in user's profile. On load it posts the stored id and token from the
 * "user_login_file" preferences, and fills the views from the "result" object. The right toolbar
 * button posts the edited fields and, on success, writes the returned user data back to those
 * preferences. Tapping the head image opens a popup to choose camera or album. Either path goes
 * through a crop activity that writes to mCutImageFileUri, and that file is then uploaded by
 * UploadImage and shown once the server reports success.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.UserInfoBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.LoginUtil;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.AlbumUtils;
import com.rallavan.library.utils.ImageUtils;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.rallavan.library.utils.UpLoadFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录个人资料
 * 头像   锁定手机号
 */
public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageButton mRightImage;
    private CircleImage img_head;
    private EditText tv_name;
    private TextView tv_data, edt_sex;
    private EditText edt_address;
    private TextView edt_birthday;
    private UserInfoBean infoBean;
    private TextView tv_mobile;
    private File imgFile;
    private AlertDialog sexDialog;
    /**
     * Set once in initViews, so the date picker always opens at the date the activity was created,
     * not at the birthday currently shown.
     */
    private Calendar calendar;
    /**
     * mLeftImage and mCenterText are not declared here, so they are fields inherited from
     * AppBaseActivity.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_user_info);
        img_head = (CircleImage) findViewById(R.id.head_image);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mRightImage = (ImageButton) findViewById(R.id.right);
        mCenterText = (TextView) findViewById(R.id.center);
        tv_name = (EditText) findViewById(R.id.act_user_info_name);
        tv_data = (TextView) findViewById(R.id.act_user_info_date);
        edt_sex = (TextView) findViewById(R.id.act_user_info_sex);
        edt_birthday = (TextView) findViewById(R.id.act_user_info_birthday);
        tv_mobile = (TextView) findViewById(R.id.act_user_info_mobile);
        edt_address = (EditText) findViewById(R.id.act_user_info_address);
        calendar = Calendar.getInstance(); 
    }

    /**
     * Dereferences the views looked up in initViews, so it must run after initViews.
     */
    @Override
    protected void initVariables() {
        img_head.setOnClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("个人资料");
        mRightImage.setImageResource(R.drawable.update);
        mRightImage.setOnClickListener(this);
        edt_birthday.setOnClickListener(this);
        edt_sex.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        getData();
    }

    /**
     * One listener serves the toolbar, head image, birthday and sex views, and also the popup's
     * album and cancel buttons and the three sex-dialog options. The popup's camera button has its
     * own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
            	changePersonalInformation();
                break;
            case R.id.head_image:
                showPop(v);
                break;
            case R.id.act_user_info_sex:
            	showChooseSex();
            	break;
            case R.id.act_user_info_birthday:
            	showCalendarDialog();
            	break;
                
            case R.id.album_button:
                openAlbum();
                break;
            // Reachable only from the popup's cancel button, so mPopup is already built when this
            // runs.
            case R.id.cancle_button:
                mPopup.dismiss();
                break;
            // These cases fire only from views inside the dialog built by showChooseSex, so
            // sexDialog is set. The labels are the same ones parseAfter writes and
            // getUserInformationMap maps back to gender codes.
            case R.id.tv_sex_nu:
            	edt_sex.setText("女");
            	sexDialog.dismiss();
            	break;
            case R.id.tv_sex_nan:
            	edt_sex.setText("男");
            	sexDialog.dismiss();
            	break;
            case R.id.tv_sex_null:
            	edt_sex.setText("**");
            	sexDialog.dismiss();
            	break;
            default:
                break;
        }
    }
    
    /**
     * 性别选择框
     */
    private void showChooseSex(){
    	// Builds a new dialog on every call and replaces sexDialog, so the option clicks always
    	// dismiss the dialog currently shown.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("性别选择");
    	View view = LayoutInflater.from(this).inflate(R.layout.sex_choose_dialog, null);
    	TextView sex_nv = (TextView) view.findViewById(R.id.tv_sex_nu);
    	TextView sex_nan = (TextView) view.findViewById(R.id.tv_sex_nan);
    	TextView sex_null = (TextView) view.findViewById(R.id.tv_sex_null);
    	
    	sex_nv.setOnClickListener(this);
    	sex_nan.setOnClickListener(this);
    	sex_null.setOnClickListener(this);
    	
    	builder.setCancelable(true);
    	builder.setView(view);
    	sexDialog = builder.create();
    	sexDialog.show();
    }
    
    /**
     * 出生年月选择Dialog
     */
    private void showCalendarDialog(){
    	DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so 0 is shown as month 1. Neither month nor day is
				// zero-padded, so single digits appear without a leading zero.
				edt_birthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    	datePickerDialog.show();
    }

    private void getData(){
    	// The loading dialog is dismissed in both the success and error listeners, so it closes
    	// whichever way the request ends.
    	final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "加载中。。。");
    	String uri = "/user/api/info";
    	JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				LogUtil.i("info", "-----获取基本信息数据--"+response.toString());
				// A not-logged-in response sends the user to login and leaves the views unfilled.
				if (HttpStatusUtil.isNotLogin(UserInfoActivity.this, response)) {
		             LoginUtil.goLogin(UserInfoActivity.this);
				}else{
				  parseAfter(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				LogUtil.i("info", "------------>请求错误："+error.getMessage());
			}
		}, personInformationGetMap());
    	// Queued on the shared request queue; the listeners run later on the main thread, after
    	// getData has returned.
    	SingleRequestQueue.getInstance(this).add(request);
    }
    
    /**
     * The same id and token pair read here from "user_login_file" in mode 0 is also sent by
     * getUserInformationMap and UploadImage.
     */
    private Map<String, String> personInformationGetMap(){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("id", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
    	map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
    	return map;
    }
    
    /**
     * Any key missing from "result" makes getString throw. The catch then stops the remaining
     * views from being filled, while views already set keep their new text.
     */
    private void parseAfter(JSONObject response){
    	try {
			JSONObject object = response.getJSONObject("result");
			LogUtil.i("info", "------------头像地址："+object.getString("avatar"));
			// The avatar is loaded only when the path is non-empty; getImgUrl turns it into a full
			// URL, and a failed load shows the placeholder drawable.
			if (!StringUtils.isEmpty(object.getString("avatar"))) 	
				Picasso.with(this).load(RequestUtil.getImgUrl(object.getString("avatar"))).error(R.drawable.zhanwei_zheng).into(img_head);
            edt_address.setText(object.getString("address"));
            edt_birthday.setText(object.getString("birthday"));
            // Gender "1" shows 女 and "0" shows 男. Any other value, for example "2", shows "**",
            // which getUserInformationMap sends back as "2".
            if (object.getString("gender").equals("1")) 
            	edt_sex.setText("女");
            else if (object.getString("gender").equals("0")) {
            	edt_sex.setText("男");	
			}else {
				edt_sex.setText("**");
			}
            tv_name.setText(object.getString("realname"));
            tv_mobile.setText(object.getString("mobile"));
            LogUtil.i("info", "-------------注册日期??"+object.getString("regTime"));
            tv_data.setText(object.getString("regTime"));
            LogUtil.i("info", "-------------???");
		} catch (Exception e) {
		}
    }

    /**
     * Variables for take a photo.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * These codes tell onActivityResult which started activity is returning. The video code is
     * only logged there and is never used to start anything here.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CAPTURE_ALBUM_ACTIVITY_REQUEST_CODE = 300;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Target file the camera writes the full photo to; captureImage later uses it as the crop
     * source.
     */
    private Uri mCameraFileUri;
    private String LOG_TAG = "LOG_TAG";

    /**
     * Return a file Uri in external storage for MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO, or null,
     * with a toast, when no file can be made there
     */
    private Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        if (file == null) {
            ToastUtil.toast(this, "无法保存图片，请检查存储权限");
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Return CameraImageFile path to be saved or null
     */
    private File getOutputMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = null;
        try {
            // The folder "MyHouseImage" sits under the shared public Pictures directory.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyHouseImage");
            LogUtil.d(LOG_TAG, "---------创建了媒体存储路径 " + mediaStorageDir);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(LOG_TAG, "------------媒体存储路径创建错误" + mediaStorageDir);
        }
        // Returns null when the folder could not be had, or neither exists nor can be created.
        if (mediaStorageDir == null || !mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            LogUtil.d(LOG_TAG, "检查是否拥有权限：" + "WRITE_EXTERNAL_STORAGE" + " permission");
            return null;
        } else {
            // Names have one-second resolution, so two calls within the same second produce the
            // same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                LogUtil.i("info", "------------->10?:" + mediaFile);
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            } else {
                // An unknown type yields null, which getOutputMediaFileUri reports with its toast.
                return null;
            }
        }
        return mediaFile;
    }

    /**
     * The picked image comes back under request code 300 and is handled by onAlbumPicked.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CAPTURE_ALBUM_ACTIVITY_REQUEST_CODE);
        mPopup.dismiss();
    }

    /**
     * 底部弹出菜单
     */
    private static final int CAPTURE_CUT_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
    /**
     * Crop results come back under these codes: 1000 for a cropped camera photo, 3000 for a
     * cropped album image.
     */
    private static final int CAPTURE_ALBUM_CUT_ACTIVITY_REQUEST_CODE = 3000;
    private View mPopView;
    private PopupWindow mPopup;
    private Button mCameraButton;
    private Button mAlbumButton;
    private Button mCancleButton;
    private LinearLayout mPopupBG;

    /**
     * The popup's view is inflated only once and reused, but the PopupWindow around it is rebuilt
     * on every show.
     */
    private void showPop(View v) {
        if (mPopView == null) {
            initPopViews();
        }
        initPop(mPopView);
        mPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The camera button uses takePictureClickListener; the album and cancel buttons fall through
     * to the activity's onClick.
     */
    private void initPopViews() {
        mPopView = View.inflate(this, R.layout.select_camera_album_pop_layout, null);
        mCameraButton = (Button) mPopView.findViewById(R.id.camera_button);
        mCameraButton.setOnClickListener(takePictureClickListener);
        mAlbumButton = (Button) mPopView.findViewById(R.id.album_button);
        mAlbumButton.setOnClickListener(this);
        mCancleButton = (Button) mPopView.findViewById(R.id.cancle_button);
        mCancleButton.setOnClickListener(this);
        mPopupBG = (LinearLayout) mPopView.findViewById(R.id.popup_layout);
    }

    /**
     * Any previous window is dismissed before it is replaced, so at most one popup created here
     * stays open. It fills the screen over a translucent background, and a tap on that background
     * layout closes it.
     */
    private void initPop(View showView) {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        mPopup = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black));
        mPopupBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
    }

    /**
     * The output file is created before the camera starts; with EXTRA_OUTPUT the camera writes the
     * full image there. If no file can be made, the toast has already been shown, the camera is
     * skipped, and the popup still closes.
     */
    private final View.OnClickListener takePictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.d(LOG_TAG, "Take Picture Button Click");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mCameraFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
            if (mCameraFileUri != null)
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            mPopup.dismiss();
        }
    };

    private Uri mCutImageFileUri;

    /**
     * Camera path: 100 goes to captureImage, which starts crop 1000, then cutImage uploads. Album
     * path: 300 goes to onAlbumPicked, which starts crop 3000, then cutOpenAlbum uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(LOG_TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        // Each request code is checked independently; a code matches at most one branch. A crop
        // that was cancelled wrote nothing, so nothing is uploaded.
        if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            captureImage(resultCode);
        }
        if (CAPTURE_CUT_IMAGE_ACTIVITY_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            cutImage();
        }
        if (requestCode == CAPTURE_ALBUM_ACTIVITY_REQUEST_CODE) {
            onAlbumPicked(resultCode , data);
        }
        if (requestCode == CAPTURE_ALBUM_CUT_ACTIVITY_REQUEST_CODE && RESULT_OK == resultCode) {
            cutOpenAlbum();
        }
        if (CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE == requestCode) {
            LogUtil.d(LOG_TAG, "CAPTURE_VIDEO");
        }
    }
    
    /**
     * Uploads the file that the album crop wrote to mCutImageFileUri, which onAlbumPicked set
     * before starting the crop.
     */
    private void cutOpenAlbum(){
    	is_upLoading = true;
    	new UploadImage().execute(mCutImageFileUri);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick does nothing. data.getData() is the picked
     * image, and a new file is made as the crop destination.
     */
    private void onAlbumPicked(int resultCode , Intent data){
    	if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            mCutImageFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            // The toast has already been shown by getOutputMediaFileUri; no crop is started and
            // nothing is uploaded.
            if (mCutImageFileUri == null)
                return;
            Intent intent = AlbumUtils.cutPhoto(uri, mCutImageFileUri);
            startActivityForResult(intent, CAPTURE_ALBUM_CUT_ACTIVITY_REQUEST_CODE);
            LogUtil.i("uri", uri.toString());
        }
    }
    

    /**
     * Same upload as cutOpenAlbum, for the camera path: the crop has written its result into
     * mCutImageFileUri instead of returning it in data.
     */
    private void cutImage() {
        LogUtil.d(LOG_TAG, "data IS null, file saved on target position.");
        is_upLoading = true;
        new UploadImage().execute(mCutImageFileUri);
    }

    /**
     * A cancelled capture is silent; any other non-OK result shows a failure toast.
     */
    private void captureImage(int resultCode) {
        LogUtil.d(LOG_TAG, "CAPTURE_IMAGE");
        if (RESULT_OK == resultCode) {
            LogUtil.d(LOG_TAG, "RESULT_OK");
            mCutImageFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            if (mCutImageFileUri == null)
                return;
            // Crops from the camera's file into a new file, so the original photo is kept and the
            // upload reads only the cropped copy.
            Intent intent = AlbumUtils.cutPhoto(mCameraFileUri, mCutImageFileUri);
            startActivityForResult(intent, CAPTURE_CUT_IMAGE_ACTIVITY_REQUEST_CODE);
        } else if (RESULT_CANCELED != resultCode) {
            ToastUtil.toast(this, "照片拍摄失败");
        }
    }

    /**
     * 是否正在上传头像
     */
    private boolean is_upLoading = false;

    /**
     * onPreExecute runs on the main thread and builds the URL and the id and token map.
     * doInBackground sends the file as the "file" part and returns the server's raw reply.
     * onPostExecute hands that reply to parseImageJson on the main thread.
     */
    class UploadImage extends AsyncTask<Uri, Integer, String> {

        private String url;
        private Map<String, Object> map;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            url = RequestUtil.getAuthUrl("/user/api/avatar");
            map = new HashMap<String, Object>();
            map.put("id", SharedPfUtils.getDatas(UserInfoActivity.this, "user_login_file", 0, "id"));
            map.put("token", SharedPfUtils.getDatas(UserInfoActivity.this, "user_login_file", 0, "token"));
        }

        @Override
        protected String doInBackground(Uri... params) {
            List<File> files = new ArrayList<File>();
            // getPath works as a file path here because the URIs passed in come from Uri.fromFile.
            File file = new File(params[0].getPath());
            files.add(file);
            // The map's id and token are sent with the file, the same credentials used by the
            // profile requests.
            return UpLoadFileUtil.upLoadImage(url, map, params[0].getPath(), file.getName(), "file");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.i("上传图片返回的数据", "-----------" + result);
            parseImageJson(result);
        }
    }

    /**
     * 修改头像后后台服务器返回的json数据解析
     *
     * @param str services return json message
     */
    private void parseImageJson(final String str) {
        try {
            JSONObject object = new JSONObject(str);
            // A reply that is not success shows nothing, and a reply that is not JSON is only
            // logged.
            if (HttpStatusUtil.isSucceed(this, object)) {
            	ToastUtil.toast(this, "修改成功");
                try {
                    img_head.setImageBitmap(ImageUtils.getUriBitmap(img_head, mCutImageFileUri));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toast(this, "设置头像失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 修改信息
     */
    private void changePersonalInformation(){
    	// Posts to the auth URL with the current view contents. Success caches the server's
    	// returned user data, not the values that were sent.
    	final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在修改...");
    	String uri = "/user/api/edit";
    	JsonObjectPostRequest posRequest = new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				// the response carries the login token, so only the message is logged
				LogUtil.i("修改昵称返回的数据", "----------"+response.optString("message"));
				if (HttpStatusUtil.isNotLogin(UserInfoActivity.this, response)) {
		             LoginUtil.goLogin(UserInfoActivity.this);
				}else if(HttpStatusUtil.isSucceed(UserInfoActivity.this, response)){
					// The cached map includes the returned token, so later requests on this and
					// other screens read the token the server sent back.
					SharedPfUtils.saveDatasInSP(getApplicationContext(), "user_login_file", 0, getCacheMap(response));
					ToastUtil.toast(UserInfoActivity.this, "修改成功");
				}else{
					try {
						// Shows the server's own message; if "message" is missing, only the stack
						// trace is logged.
						ToastUtil.toast(UserInfoActivity.this, response.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToastUtil.toast(UserInfoActivity.this, "修改失败");
			}
		}, getUserInformationMap());
    	SingleRequestQueue.getInstance(this).add(posRequest);
    }
    
    /**
     * Reads each view's text at call time, so unsaved edits are sent. 女 maps to "1", 男 to "0", and
     * any other text, including "**", to "2".
     */
    private Map<String, String> getUserInformationMap(){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("id", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
    	map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
    	map.put("realname", tv_name.getText().toString());
    	map.put("birthday", edt_birthday.getText().toString());
    	if (edt_sex.getText().toString().equals("女")) 
    		map.put("gender", "1");
		else if (edt_sex.getText().toString().equals("男")) {
			map.put("gender", "0");
		}else {
			map.put("gender", "2");
		}
    	map.put("address", edt_address.getText().toString());
    	return map;
    }
    
    /**
     * All eight reads happen before any put, so a single missing key throws before anything is
     * added and saveDatasInSP gets an empty map. For example, a "result" without "memberrank"
     * yields no cached fields at all.
     */
    private Map<String, String> getCacheMap(JSONObject response){
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject result = response.getJSONObject("result");
			String userId = result.getString("id");
			String logtoken = result.getString("token");
			String realname = result.getString("realname");
			String level = result.getString("memberrank");
			String address = result.getString("address");
			String phon = result.getString("mobile");
			String avater = result.getString("avatar");
			String gender = result.getString("gender");
			
			map.put("id", userId);
			map.put("token", logtoken);
			map.put("avatar", avater);
			map.put("address", address);
			map.put("realname", realname);
			map.put("memberrank", level);
			map.put("mobile", phon);
			map.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
