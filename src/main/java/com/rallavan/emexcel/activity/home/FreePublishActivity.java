/*
 * Lets the user post a free listing: a category, a price, a title, details and one to five photos,
 * uploaded as a single multipart POST. Tapping an image slot records it in mTempView and offers
 * camera or gallery. onActivityResult routes each result to the cropper and then back into that
 * slot, storing the picked image's Uri as the view's tag, and adds a new empty slot while the row
 * is short. The publish button gathers those tags and validates the form fields, which getValue
 * copies into fields. PublictTask then reads the same fields on a background thread, sends the
 * form and reports the server's JSON reply.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavan.carservice.ChooseClassifyActivity;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpCode;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:免费发布
 */
public class FreePublishActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Clickable row that opens the category chooser; its result comes back under request code 0.
     */
    private RelativeLayout relative_classify;
    private TextView tvClassify;
    private EditText ediPrice;
    private EditText ediTitle;
    private EditText ediDetail;
    private Button mBtnPublish;
    private LinearLayout imageView_add;
    /**
     * Request codes for camera, gallery and crop results; the category chooser uses the literal 0,
     * so these must stay distinct from it.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final int REQUEST_CODE_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private String mImagePah;

    /**
     * Loading dialog created in PublictTask.onPreExecute and dismissed in onPostExecute.
     */
    private AlertDialog dialog;
    /**
     * The image slot the current pick or crop result is written into; each slot's click listener
     * reassigns it before the source menu opens.
     */
    private ImageView mTempView;/*添加图片视图中转*/
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /**
     * Category name returned by the chooser; getValue tests this, not the text of tvClassify, to
     * decide whether a category was picked.
     */
    private String nation;
    /**
     * Category id from the chooser, sent as the cateid form part.
     */
    private String cateid;
    private String classify;
    /**
     * price, title and detail are filled by getValue just before the upload task runs, and
     * doInBackground reads them from the worker thread.
     */
    private String price;
    private String title;
    private String detail;
    private PublictTask publictTask;
    /**
     * Uris taken from the image slots' tags on each publish tap, so slots still showing the add
     * icon are skipped.
     */
    private ArrayList<Uri> uris;

    @Override
    protected void initViews(Bundle save) {
        setContentView(R.layout.activity_free_publish);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        relative_classify = (RelativeLayout) findViewById(R.id.relative_classify);
        tvClassify = (TextView) findViewById(R.id.tv_classify);
        ediPrice = (EditText) findViewById(R.id.free_publish_price);
        ediTitle = (EditText) findViewById(R.id.free_publish_title);
        ediDetail = (EditText) findViewById(R.id.free_publish_detail);
        mBtnPublish = (Button) findViewById(R.id.free_publish_btn);
        imageView_add = (LinearLayout) findViewById(R.id.linearyout_addimg);
        // The first child of the add-image row starts as the current slot.
        mTempView = (ImageView) findViewById(R.id.addimg1);
    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("免费发布");
        relative_classify.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        // Only the first slot is wired here; later slots get their listener in addNewImageView.
        imageView_add.getChildAt(0).setOnClickListener(new ImageViewCLickListener());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.relative_classify:
                Intent intent = new Intent(FreePublishActivity.this, ChooseClassifyActivity.class);
                // Request code 0 marks the category result in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.free_publish_btn:
                // Rebuilt on every tap so removed or replaced images from an earlier attempt don't
                // carry over; getValue reads its size.
                uris = new ArrayList<>();
                for (int i = 0; i < imageView_add.getChildCount(); i++) {
                    // A slot's tag is set only after an image lands in it, so a null tag means an
                    // empty slot.
                    Uri ima = (Uri) imageView_add.getChildAt(i).getTag();
                    if (ima != null) {

                        uris.add(ima);
                    }
                }
                // Validation runs after uris is filled, because its last check needs the image
                // count.
                if (getValue()) {
                    try {
                        publictTask = new PublictTask(uris);
                        publictTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Checks category, price, title, detail, then images, in that order, and returns false at the
     * first failure. The failing field gets the error and the focus. Each field clears its old
     * error first, so only the current problem is shown. Example: with a category and price but a
     * blank title, the title gets the error and the detail field is never checked.
     */
    public boolean getValue() {
        boolean valid = false;
        classify = tvClassify.getText().toString().trim();
        price = ediPrice.getText().toString().trim();
        title = ediTitle.getText().toString().trim();
        detail = ediDetail.getText().toString().trim();


        tvClassify.setError(null);
        tvClassify.clearFocus();
        // The category counts as chosen only once the chooser result has set nation.
        if (TextUtils.isEmpty(nation)) {
            tvClassify.setError("分类不能为空");
            tvClassify.requestFocus();
            valid = false;
            return valid;
        }

        ediPrice.setError(null);
        ediPrice.clearFocus();
        if (TextUtils.isEmpty(price)) {
            ediPrice.setError("价格不能为空");
            ediPrice.requestFocus();
            valid = false;
            return valid;
        }

        ediTitle.setError(null);
        ediTitle.clearFocus();
        if (TextUtils.isEmpty(title)) {
            ediTitle.setError("标题不能为空");
            ediTitle.requestFocus();
            valid = false;
            return valid;
        }

        ediDetail.setError(null);
        ediDetail.clearFocus();
        if (TextUtils.isEmpty(detail)) {
            ediDetail.setError("详情不能为空");
            ediDetail.requestFocus();
            valid = false;
            return valid;
        }
        // Image check uses the list built in onClick; with zero tagged slots a toast is shown
        // instead of a field error.
        if (uris.size() == 0) {
            ToastUtil.toast(this, "至少上传一张图片");
            valid = false;
            return valid;
        }
        valid = true;
        return valid;
    }

    /**
     * @Description:弹出选择照相还是图库的菜单
     */
    private void showImageCermar() {
        // Item index 0 is the camera and 1 the gallery, matching the which cases below.
        final String[] items = new String[]{"拍照", "图库"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("图片来源").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //  调用系统的照相功能
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // When storage is mounted, the camera is told to write full size to
                        // DCIM/image.jpg; the capture branch of onActivityResult rebuilds this
                        // same path.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断存储卡是否可用，存储照片文件
                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            File file = new File(path, IMAGE_FILE_NAME);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        startActivityForResult(intentFromCapture, REQUEST_CODE_CAPTURE);
                        break;
                    case 1:
                        // ACTION_PICK with an image MIME type lets any gallery app return a
                        // content Uri in the result's data.
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        startActivityForResult(intentFromGallery, REQUEST_CODE_GALLERY);
                        break;
                }
            }
        }).setNegativeButton("取消", null);
        alertDialog.create().show(); // 显示对话框
    }

    /**
     * @Description:图片选择返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so the slot keeps its old image and
        // tag.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_CAPTURE) {
                    /*调用相机返回的图片-重新加载*/
                    if (!TextUtils.isEmpty(mImagePah)) {
                        // Reads the thumbnail the camera returns in the "data" extra.
                        Bundle bundle = data.getExtras();
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        if (bitmap != null) {
                            mTempView.setImageBitmap(bitmap);
                            // A new empty slot is added only while the row has fewer than five
                            // children; at five no more slots appear.
                            if (imageView_add.getChildCount() < 5) {

                                addNewImageView();
                            }
                            Uri uri = null;
                            /**
                             *
                             * 先把相机的数据bitmap保存到本地，然后保存到手机。
                             */
                            if (data.getData() != null) {
                                // Prefer the Uri the camera returned; otherwise the thumbnail is
                                // written into the media store to get a Uri the cropper and
                                // uploader can open.
                                uri = data.getData();
                                crop(uri);
                            } else {
                                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                                crop(uri);
                            }
                            mTempView.setTag(uri);
                        }
                    }
                    // Whatever happened above, the full-size file at DCIM/image.jpg is sent to the
                    // cropper, whose result then fills the current slot.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(path, IMAGE_FILE_NAME);
                        crop(Uri.fromFile(file));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == REQUEST_CODE_GALLERY) {
                    /*调用图库返回的信息-重新加载*/
                    Uri uri = data.getData();
                    // Cropping is started before the gallery image is shown. The decoded full
                    // image appears at once, and the crop result later replaces both the bitmap
                    // and the tag.
                    crop(uri);
                    InputStream input = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    if (bitmap != null) {
                        mTempView.setImageBitmap(bitmap);
                        mTempView.setTag(uri);
                    }
                } else if (requestCode == PHOTO_REQUEST_CUT) {
                    // The crop intent asks for return-data, so the cropped bitmap comes back in
                    // the "data" extra.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        mTempView.setImageBitmap(bitmap);
                        // Same five-child limit as the camera path; the filled slot stays
                        // mTempView, and the new empty slot waits for its own click.
                        if (imageView_add.getChildCount() < 5) {
                            addNewImageView();
                        }
                        Uri uri = null;
                        // When the cropper returns no Uri, the cropped bitmap is stored in the
                        // media store. The slot then holds a Uri that PublictTask can reopen
                        // through the content resolver.
                        if (data.getData() != null) {
                            uri = data.getData();
                        } else {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        }
                        mTempView.setTag(uri);
                    }
                } else if (requestCode == 0) {
                    // Category result: the name is shown in the row and kept in nation for
                    // validation and upload, and the id is kept in cateid.
                    nation = data.getStringExtra("nation");
                    cateid = data.getStringExtra("cateid");
                    LogUtil.i("info", "-------------cateId-" + cateid);
                    tvClassify.setText(nation);
                }
            } catch (Exception e) {
                // Any failure while handling a pick or crop result is logged and shown as one
                // generic toast, leaving the slot as it was.
                e.printStackTrace();
                Toast.makeText(FreePublishActivity.this, "图片选择错误，请重试", Toast.LENGTH_SHORT).show();

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the first slot and every slot added later. Recording the tapped view before the
     * menu opens lets results be routed to it.
     */
    private class ImageViewCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mTempView = (ImageView) v;
            showImageCermar();
        }
    }

    /**
     * @Description:动态添加imageView
     */
    private void addNewImageView() {
        // Builds an empty square slot showing the add-photo icon, with the same click behaviour as
        // the first slot.
        ImageView imageView = new ImageView(this);
        int width = getResources().getDimensionPixelSize(R.dimen.new_story_image_size);
        int star = getResources().getDimensionPixelSize(R.dimen.star);
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // Square size from new_story_image_size, offset from the previous slot by
        // activity_vertical_margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = leftPadding;
        // deleteParams is built from the star and sevent_five_image_size dimensions but is not
        // attached to any view here.
        int deleteLeftMargin = getResources().getDimensionPixelSize(R.dimen.sevent_five_image_size);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(star, star);
        deleteParams.leftMargin = deleteLeftMargin;
        imageView.setImageResource(R.drawable.ic_add_photo);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new ImageViewCLickListener());
        // Appending grows getChildCount, which is what the five-slot checks in onActivityResult
        // compare against.
        imageView_add.addView(imageView, params);
    }

    /**
     * @Description:调用系统剪切图片的功能
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses the system crop action; the input can be a file Uri or a content Uri.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，4：3
        intent.putExtra("aspectX", 4);
        // A 4:3 frame; the output size below keeps the same ratio, since 416/4 = 104 = 312/3.
        intent.putExtra("aspectY", 3);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 416);
        intent.putExtra("outputY", 312);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // return-data makes the cropper send the bitmap back in the intent, which the
        // PHOTO_REQUEST_CUT branch reads.
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Builds the multipart body by hand, POSTs it, and returns the response text, or null on any
     * failure or non-200 status.
     */
    class PublictTask extends AsyncTask<Void, Void, String> {

        ArrayList<Uri> uris;

        /**
         * Keeps the list built in onClick, so later taps that build a new list don't affect a
         * running upload.
         */
        public PublictTask(ArrayList<Uri> uris) {
            this.uris = uris;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts; it stays until onPostExecute dismisses it.
            dialog = LoadingDiaLog.createLoadingDialog(FreePublishActivity.this, "发布中...");

        }

        @Override
        protected String doInBackground(Void... params) {
            // Each part starts with "--" plus the boundary declared in the header. The hard-coded
            // part separators below are that same string with the two hyphens included.
            String contype = "multipart/form-data";
            String end = "\r\n";

            String boundary = "----WebKitFormBoundaryZocF5p3nAN7puFbN";
            InputStream isInputStream = null;
            ByteArrayOutputStream baos = null;
            OutputStream outputStream = null;
            try {
                URL url = new URL(RequestUtil.getRequestUrl("/carinfo/api/publish"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connect and read timeouts of 15 * 1000 = 15000 ms each.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setRequestProperty("Content-Type", contype + ";" + " boundary=" + boundary);
                conn.setRequestProperty("Connection", "keep-alive");
                outputStream = conn.getOutputStream();
                // The text fields are one block: userid, token, linkphone, username and location
                // come from the user_login_file preferences, and the rest come from the fields set
                // by getValue.
                StringBuilder sb = new StringBuilder();
                // The leading CRLF puts the first boundary line on its own line after the body
                // start.
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"userid\"" + end);
                sb.append(end);
                sb.append(SharedPfUtils.getDatas(FreePublishActivity.this, "user_login_file", MODE_PRIVATE, "id"));
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"token\"" + end);
                sb.append(end);
                sb.append(SharedPfUtils.getDatas(FreePublishActivity.this, "user_login_file", MODE_PRIVATE, "token"));
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"cateid\"" + end);
                sb.append(end);
                sb.append(cateid);
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"catename\"" + end);
                sb.append(end);
                sb.append(nation);
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"price\"" + end);
                sb.append(end);
                sb.append(price);
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"title\"" + end);
                sb.append(end);
                sb.append(title);
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"description\"" + end);
                sb.append(end);
                sb.append(detail);
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"linkphone\"" + end);
                sb.append(end);
                sb.append(SharedPfUtils.getDatas(FreePublishActivity.this, "user_login_file", MODE_PRIVATE, "mobile"));
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"username\"" + end);
                sb.append(end);
                sb.append(SharedPfUtils.getDatas(FreePublishActivity.this, "user_login_file", MODE_PRIVATE, "realname"));
                sb.append(end);
                sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN" + end);
                sb.append("Content-Disposition: form-data; name=\"location\"" + end);
                sb.append(end);
                sb.append(SharedPfUtils.getDatas(FreePublishActivity.this, "user_login_file", MODE_PRIVATE, "address"));
                sb.append(end);

                // Text parts are encoded with the platform default charset, so non-ASCII titles
                // and details go out in that encoding.
                byte[] vRequestData = sb.toString().getBytes();
                outputStream.write(vRequestData);

                /*写文件信息数据*/
                for (Uri uri : uris) {

                    //写单个文件信息
                    StringBuilder fileSB = new StringBuilder();
                    // Each image part uses field name "file" and the same fixed filename, so the
                    // server tells images apart only by order.
                    fileSB.append("--" + boundary + "\r\n");
                    fileSB.append("Content-Disposition: " + "form-data; " + "name=\"" + "file" + "\""
                            + "; filename=\""
                            + "icon_heart.jpg" + "\"" + "\r\n");
                    fileSB.append("Content-Type: " + "image/jpeg" + "\r\n\r\n");
                    baos = new ByteArrayOutputStream();
                    // Each image is decoded to a bitmap and re-encoded as JPEG at quality 100, so
                    // the upload is JPEG whatever the source format.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    baos.write(fileSB.toString().getBytes());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    byte[] b = baos.toByteArray();
                    // Header bytes and image bytes go out together from the buffer, followed by
                    // the CRLF that ends the part.
                    outputStream.write(b);
                    outputStream.write("\r\n".getBytes());

                }
                //写入结尾信息
                byte[] endData = ("--" + boundary + "--").getBytes();
                // The closing delimiter is the boundary with a trailing "--"; no part may follow
                // it.
                outputStream.write(endData);
                LogUtil.i("info", "-----------图片信息数据已经上传完毕");
                LogUtil.i("info", "------xxxxxx-----" + conn.getResponseCode());
                // getResponseCode completes the request and reads the status. Any status other
                // than 200 falls through to return null, which onPostExecute reports as a network
                // failure.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {//这一步才让数据完整的上传，然后获取到数据的。。
                    /*得到服务器返回的信息并解析*/
                    LogUtil.i("info", "------xxxxxx-----" + "进来了");
                    isInputStream = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    /*输出流写字节*/
                    while ((len = isInputStream.read(buffer)) != -1) {
                        // The body is copied in 2048-byte chunks until read returns -1, then
                        // turned into a string.
                        baos.write(buffer, 0, len);
                    }
                    LogUtil.i("info", "-------------------服务器返回数据---" + new String(baos.toByteArray()));
                    return new String(baos.toByteArray());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Streams are closed whether or not the upload succeeded; a close error is only
                // logged.
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (isInputStream != null) {
                        isInputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after any caught exception or a non-200 status.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the result is examined, so the dialog goes away on every outcome.
            dialog.dismiss();
            // A null or empty result from doInBackground is shown as a network failure.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(FreePublishActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Expects a JSON object with message and statusCode; a body that fails to
                    // parse, or lacks either key, is only logged, with no toast.
                    JSONObject object = new JSONObject(s);
                    String message = object.getString("message");
                    String code = object.getString("statusCode");
                    // statusCode is compared as a string with HttpCode.SUCCEED; the server's
                    // message is shown in both cases.
                    if (!code.equals(HttpCode.SUCCEED)) {

                        Toast.makeText(FreePublishActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FreePublishActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Only a successful publish closes the screen; on a server error the form
                        // stays filled so the user can retry.
                        FreePublishActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

        }
    }


}
