/*
 * Lets the user forward a "KanKan" item with their own text. initVariables reads the serialized
 * item from the intent extra "kankan" and shows the original author's name, content and first
 * image, so it relies on the views that initViews looked up. Tapping send checks that the trimmed
 * text is not empty, then starts PublicForTask. That task shows a loading dialog and posts a
 * multipart form (uid, token, content, forwardid) to /look/api/publish. It returns the response
 * body on HTTP 200, or null otherwise. onPostExecute dismisses the dialog, toasts the server
 * message and closes the screen on success.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FordPublishActivity extends AppBaseActivity implements
		View.OnClickListener {
	private ImageButton mLeftImage;
	private TextView mCenterText;
	private EditText mContent;
	private Button mSend;

	/**
	 * Holds the most recent upload task; each valid send creates a new one.
	 */
	private PublicForTask publicTask;
	/**
	 * The item being forwarded; its id is sent as the forwardid field.
	 */
	private KanKan kanKan;
	private LinearLayout linearLayout_zhuanfa;
	private TextView tv_zhuanfaContent;
	private ImageView img_zhuanfaImage;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_fordpublish_kankan);
		
		mLeftImage = (ImageButton)findViewById(R.id.left);
		mCenterText = (TextView)findViewById(R.id.center);
		mSend = (Button)findViewById(R.id.mSend);
		mContent = (EditText)findViewById(R.id.mContent);
		linearLayout_zhuanfa = (LinearLayout) findViewById(R.id.kankan_linearLayout_zhuanfa);
		tv_zhuanfaContent = (TextView) findViewById(R.id.kankan_tv_zhuanfa_content);
		img_zhuanfaImage = (ImageView) findViewById(R.id.kankan_iv_zhuanfa_photo);

		// Only the send button gets its listener here; the back button's listener is set in
		// initVariables.
		mSend.setOnClickListener(this);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("写看看");
		
		//获取传来的数据展示出来
		kanKan = (KanKan) this.getIntent().getSerializableExtra("kankan");
		// String.format fills the resource template's placeholders with the real name first, then
		// the content, and Html.fromHtml renders any markup in the result.
		tv_zhuanfaContent.setText(Html.fromHtml(String.format(this.getResources().getString(R.string.kankan), kanKan.getRealname(),kanKan.getContent())));
		//判断有没有图片，如果有就设置出来
		try {
			// Only the first image is shown; a null list or URL throws here and is handled by the
			// catch below, which hides the image.
			if(kanKan.getVpImageList().size()>0) {
				img_zhuanfaImage.setVisibility(View.VISIBLE);
				String uri = kanKan.getVpImageList().get(0).getUrl();
				LogUtil.i("info", "-----------?uri?="+kanKan.getVpImageList().get(0).getUrl());
				Picasso.with(this).load(RequestUtil.getImgUrl(kanKan.getVpImageList().get(0).getUrl())).into(img_zhuanfaImage);
				Picasso.with(this).load(RequestUtil.getImgUrl(uri)).into(img_zhuanfaImage);
				// If this load fails, the launcher icon from the library module is shown instead.
				Picasso.with(this).load(RequestUtil.getImgUrl(uri)).error(com.rallavan.library.R.drawable.ic_launcher).into(img_zhuanfaImage);
			}else {
				img_zhuanfaImage.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			LogUtil.i("info", "-----------2");
			img_zhuanfaImage.setVisibility(View.GONE);
		}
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
		case R.id.mSend:
			// Trimming makes whitespace-only text count as empty; doInBackground trims the same
			// text again when it builds the form.
			String content = mContent.getText().toString().trim();
			if(content==null||content.equals("")) {
				ToastUtil.toast(this, "转发内容不能为空");
			} else {
				// An AsyncTask instance can run only once, so each send builds a fresh task.
				publicTask = new PublicForTask();
				publicTask.execute();
			}
			break;
		}
	}
	
	/**将转发的看看提交到服务器*/
	private class PublicForTask extends AsyncTask<Void, Void, String>{
		private AlertDialog dialog;

		public PublicForTask() {}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread here and dismissed in onPostExecute.
			dialog = LoadingDiaLog.createLoadingDialog(FordPublishActivity.this, "发布中...");

		}

		@Override
		protected String doInBackground(Void... params) {
			String end = "\r\n";
			String hyphens = "--";
			//使用"数据交换"约定生成的随机数字符串，用来标识每一段的间隔数据
			String boundary = "----WebKitFormBoundaryZocF5p3nAN7puFbN";
			
			HttpURLConnection connection = null;
			ByteArrayOutputStream baos = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(RequestUtil.getRequestUrl("/look/api/publish"));
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// The boundary in this header must match the delimiter lines written into the body
				// below.
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				connection.setRequestProperty("Connection", "keep-alive");
				//开启
				os = connection.getOutputStream();
				//用户信息
				StringBuilder sb = new StringBuilder();
				// Each part is written as CRLF, "--" plus boundary, CRLF, a Content-Disposition
				// line, a blank line, the value, then CRLF; the first part begins with an extra
				// CRLF before its delimiter.
				sb.append(end);
				sb.append(hyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\"uid\"" + end);
				sb.append(end);
				// Reads the "id" key from the "user_login_file" preferences, opened with mode 0.
				sb.append(SharedPfUtils.getDatas(FordPublishActivity.this, "user_login_file",0,"id"));
				sb.append(end);
				//token
				sb.append(hyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\"token\"" + end);
				sb.append(end);
				sb.append(SharedPfUtils.getDatas(FordPublishActivity.this,"user_login_file",0,"token"));
				sb.append(end);
				//content
				sb.append(hyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\"content\"" + end);
				sb.append(end);
				// Reads the EditText text directly from this background thread.
				sb.append(mContent.getText().toString().trim());
				sb.append(end);
				//forwardid
				sb.append(hyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\"forwardid\"" + end);
				sb.append(end);
				sb.append(kanKan.getId());
				sb.append(end);
				
				// getBytes uses the platform default charset for the whole text part.
				byte[] head = new String(sb).getBytes();
				//输出表单中的上一部分的数据
				os.write(head);
				//输出文本结尾
				byte[] foot = (hyphens + boundary + hyphens).getBytes();
				os.write(foot);
				
				// getResponseCode sends the request and blocks until the status line arrives.
				LogUtil.i("info", "------xxxxxx-----"+connection.getResponseCode());
				// A non-200 status returns null, which onPostExecute treats the same as a thrown
				// exception.
				if(connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
					LogUtil.i("info", "------xxxxxx-----进来了");
					is = connection.getInputStream();
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[2048];
					int len;
					// Copies the body in chunks of up to 2048 bytes until read returns -1 at end
					// of stream.
					while((len=is.read(buffer))!=-1) {
						baos.write(buffer, 0, len);
					}
					LogUtil.i("info", "-------------------服务器返回数据---" + new String(baos.toByteArray()));
					return new String(baos.toByteArray());
				}else {
					return null;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null)
						baos.close();
					if (is != null)
						is.close();
					if (os != null)
						os.close();

				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Reached only when an exception was caught above.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any toast, whatever the result.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Both a null result and an empty string give the generic network-failure toast.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(FordPublishActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException if "message" is absent; the catch below then
					// only logs it, so no toast appears.
					String message = jsonObject.getString("message");
					LogUtil.i("info", "------xxxxxx-----" + message);
					Toast.makeText(FordPublishActivity.this, message, Toast.LENGTH_SHORT).show();
					// The screen closes only when HttpStatusUtil.isSucceed accepts the response;
					// otherwise it stays open so the user can try again.
					if (HttpStatusUtil.isSucceed(FordPublishActivity.this, jsonObject)) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
