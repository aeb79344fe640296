/*
 * Lets the user write a text post, attach up to a few images from the camera or gallery, and
 * upload everything to the server as one multipart POST. Each image slot is an ImageView in
 * imageView_add, and a click on it stores it in mTempView before the source picker opens.
 * onActivityResult then fills that slot with a bitmap and stores the image Uri as the view's tag,
 * usually after a 4:3 crop round-trip. On send, onClick collects the non-null tags and hands them
 * to PublishTask, which writes the form fields and re-encoded JPEGs on a background thread. The
 * activity finishes only when the JSON reply passes HttpStatusUtil.isSucceed.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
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
 * 看看,发表情况
 */
public class PublishKankanActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageButton mLeftImage;
    private TextView mCenterText;
    private LinearLayout imageView_add;
    /**
     * Slot that the next camera, gallery or crop result is written into; every image-slot click
     * listener reassigns it before the picker opens.
     */
    private ImageView mTempView;
    private Button mSend;
    private EditText mContent;

    /**
     * Only read by the capture branch of onActivityResult, which skips its bitmap handling while
     * this is empty.
     */
    private String mImagePah;
    private final static String IMAGE_FILE_NAME = "image.jpg";
    /**
     * Request codes that onActivityResult uses to route results; the crop result (3) arrives after
     * a capture or gallery result has already launched the crop.
     */
    private final static int REQUEST_CODE_CAPTURE = 1;
    private final static int REQUEST_CODE_GALLERY = 2;
    private final static int PHOTO_REQUEST_CUT = 3;
    private LinearLayout dletLayout;
    private ImageView img_delete;
    /**
     * Rebuilt on each send from the slot tags, so slots removed or never filled contribute
     * nothing.
     */
    private ArrayList<Uri> uris;
    private PublicTask publicTask;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_kankan);

        // Views are bound here, so initVariables, which configures mLeftImage and mCenterText,
        // depends on this having run first.
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);

        imageView_add = (LinearLayout) findViewById(R.id.linearyout_addimg);
        mTempView = (ImageView) findViewById(R.id.addimg1);
        mSend = (Button) findViewById(R.id.mSend);
        mContent = (EditText) findViewById(R.id.mContent);
        mSend.setOnClickListener(this);
        dletLayout = (LinearLayout) findViewById(R.id.delete);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        // The first delete icon in the layout gets a listener that only records the clicked view
        // in img_delete.
        dletLayout.getChildAt(0).setOnClickListener(new DeleteImageView());
        // The first slot in the row opens the image source picker; later slots get the same
        // listener in addNewImageView.
        imageView_add.getChildAt(0).setOnClickListener(new ImageViewCLickListener());
    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("写看看");

    }

    @Override
    protected void loadData() {

    }

    /**
     * 判断哪种获取图片方式
     */
    private void showImageCermar() {
        // The item index passed to onClick follows this array order: 0 launches the camera, 1
        // launches the gallery.
        String[] items = new String[]{"拍照", "图库"};
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setTitle("图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // The capture target in DCIM is requested only when external
                                // storage is mounted; otherwise the camera intent is sent without
                                // EXTRA_OUTPUT.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    File file = new File(path, IMAGE_FILE_NAME);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                }
                                startActivityForResult(intentFromCapture, REQUEST_CODE_CAPTURE);
                                break;
                            case 1:
                                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                                intentFromGallery.setType("image/*");
                                startActivityForResult(intentFromGallery, REQUEST_CODE_GALLERY);
                                break;
                        }
                    }
                }).setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 继续添加ImageView
     */
    private void addNewImageView() {
        // Adds an empty square slot (new_story_image_size on each side) to the image row, plus a
        // matching delete icon in the parallel delete row. The icon starts GONE, and clicking it
        // removes both the slot and the icon, which keeps the two rows paired.
        ImageView imageView = new ImageView(this);
        final ImageView img_delete = new ImageView(this);
        int imgWidth = this.getResources().getDimensionPixelSize(R.dimen.new_story_image_size);
        int imghi = this.getResources().getDimensionPixelSize(R.dimen.star);
        int Margin = this.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        params.leftMargin = Margin;
        int Margin_delte = this.getResources().getDimensionPixelSize(R.dimen.sevent_five_image_size);
        LinearLayout.LayoutParams deletes_params = new LinearLayout.LayoutParams(imghi, imghi);
        deletes_params.leftMargin = Margin_delte;
        imageView.setImageResource(R.drawable.ic_add_photo);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        img_delete.setImageResource(R.drawable.ic_red_delete);
        img_delete.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new ImageViewCLickListener());

        img_delete.setVisibility(View.GONE); // 隐藏

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_add.removeView(imageView);
                dletLayout.removeView(img_delete);
            }
        });

        imageView_add.addView(imageView, params);
        dletLayout.addView(img_delete, deletes_params);
    }

    private class ImageViewCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Makes the clicked slot the target for whatever image result comes back next.
            mTempView = (ImageView) v;
            showImageCermar();
        }
    }

    private class DeleteImageView implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only records the clicked view; it removes nothing.
            img_delete = (ImageView) v;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 结果码为成功时
        if (resultCode == RESULT_OK) {

            // Any exception in the branches below, for example a null result intent or missing
            // extras, is caught and only printed, so the slot stays unchanged.
            try {
                if (requestCode == REQUEST_CODE_CAPTURE) {
                    if (!TextUtils.isEmpty(mImagePah)) {
                        // The camera returns a preview bitmap in the "data" extra; it is shown in
                        // the slot immediately, before any crop result arrives.
                        Bitmap bp = (Bitmap) data.getExtras().get("data");
                        if (null != bp) {
                            // 设置图片
                            mTempView.setImageBitmap(bp);

                            // A fresh empty slot is appended only while the row holds fewer than
                            // four children, so this path stops adding slots at four.
                            if (imageView_add.getChildCount() < 4) {
                                addNewImageView();
                            }
                            Uri uri = null;
                            if (data.getData() != null) {
                                uri = data.getData();
                                crop(uri);
                            } else {
                                //  将拍的照片保存到相册里面
                                uri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bp, null, null));
                                crop(uri);
                            }
                            mTempView.setTag(uri);
                        }
                    }
                    // Independently of the branch above, this crops the file that the camera was
                    // asked to write to DCIM, as long as storage is still mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(files, IMAGE_FILE_NAME);
                        crop(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                } else if (requestCode == REQUEST_CODE_GALLERY) {
                    // The crop is started first, and the slot then gets a preview scaled down to
                    // about 250 px; the crop result later replaces both the bitmap and the tag.
                    Uri uri = data.getData();
                    crop(uri);
                    Bitmap bp = getSmallerBitmap(uri);
                    if (bp != null) {
                        mTempView.setImageBitmap(bp);// 设置图片
                        mTempView.setTag(uri);
                    }
                } else if (requestCode == PHOTO_REQUEST_CUT) {// 裁剪
                    // Because crop sets return-data to true, the cropped bitmap comes back in the
                    // "data" extra. The Uri tag is the one the crop returned, or else a new
                    // media-store entry created from the bitmap.
                    Bitmap bp = data.getParcelableExtra("data");
                    if (null != bp) {
                        // 设置图片
                        mTempView.setImageBitmap(bp);
                        if (imageView_add.getChildCount() < 4) {
                            addNewImageView();
                        }
                        Uri uri = null;
                        if (data.getData() != null) {
                            uri = data.getData();
                        } else {
                            //  将裁剪后的图片保存到相册里面
                            uri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bp, null, null));
                        }
                        mTempView.setTag(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs only for RESULT_OK, so cancelled or failed results skip both the handling above
            // and the super call.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 截图
     */
    private void crop(Uri uri) {
        // Launches the system crop action at a fixed 4:3 ratio with a 416x312 output (416*3 =
        // 312*4 = 1248). The result comes back under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 指定url路劲
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //指定宽高比
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        //指定宽高
        intent.putExtra("outputX", 416);
        intent.putExtra("outputY", 312);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString()); //指定格式为JPEG
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left) {
            finish();
        } else if (i == R.id.mSend) {
            // An empty text body blocks sending, even when images are attached. Images alone are
            // optional, so an empty uris list still posts the text fields.
            if (!mContent.getText().toString().isEmpty()) {
                uris = new ArrayList<Uri>();
                for (int j = 0; j < imageView_add.getChildCount(); j++) {
                    // Tags are read in slot order; placeholder slots have no tag and are skipped.
                    Uri uri = (Uri) imageView_add.getChildAt(j).getTag();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
                publicTask = new PublicTask(uris);
                publicTask.execute();
            } else {
                ToastUtil.toast(this, "发表内容不能为空！");
            }
        }
    }

    /**
     * 获得正适应大小的Bitmap
     *
     * @param uri getContentResolver().openInputStream(uri) 从uri得到返回一个输入流
     */
    private Bitmap getSmallerBitmap(Uri uri) {
        // Decodes in two passes: the first reads only the dimensions, the second decodes with the
        // computed sample size. Each pass opens a new stream because the first stream is consumed.
        // Returns null if the Uri cannot be opened or decoded.
        Bitmap returnBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri), null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, 250, 250);
            returnBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }

    /**
     * 此方法只是关于inSampleSize的计算，与具体的图片压缩没有关系
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {

        // Worked example: a 1000x800 image with a 250x250 request gives heightRadio round(3.2)=3
        // and widthRadio round(4.0)=4, so 3 is returned. For images smaller than half the request
        // the result is 0, which BitmapFactory treats like 1 (no subsampling).
        final int height = options.outHeight;
        final int width = options.outWidth;

        int heightRadio = Math.round((float) height / (float) reqHeight);
        int widthRadio = Math.round((float) width / (float) reqWidth);
        // The smaller ratio is chosen so that neither side is shrunk below the requested size by
        // more than rounding.
        return heightRadio < widthRadio ? heightRadio : widthRadio;
    }


    // 发表看看
    private class PublicTask extends AsyncTask<Void, Void, String> {
        private AlertDialog dialog;
        /**
         * A snapshot of the slot Uris taken when Send was pressed; later changes to the slots do
         * not affect an upload in progress.
         */
        private ArrayList<Uri> uris;

        public PublicTask(ArrayList<Uri> uris) {
            super();
            this.uris = uris;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = LoadingDiaLog.createLoadingDialog(PublishKankanActivity.this, "发表中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            URL url;
            InputStream is = null;
            OutputStream os = null;
            ByteArrayOutputStream boutput = null;
            try {
                // 服务器地址
                url = new URL(RequestUtil.getRequestUrl("/look/api/publish"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 请求方式
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // 连接超时
                conn.setConnectTimeout(15 * 1000);
                // 读取超时
                conn.setReadTimeout(15 * 1000);
                // multipart请求头及分隔符
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryZocF5p3nAN7puFbN");
                // 保持连接
                conn.setRequestProperty("Connection", "keep-alive");
                os = conn.getOutputStream();
                StringBuilder uidTemp = new StringBuilder();
                // A leading CRLF comes before the first delimiter, so the server sees it as
                // preamble. uid and token are read from the "user_login_file" preferences, and
                // content is the text currently in the editor.
                uidTemp.append("\r\n");
                uidTemp.append("------WebKitFormBoundaryZocF5p3nAN7puFbN\r\n");
                uidTemp.append("Content-Disposition: form-data; name=\"uid\"\r\n");
                uidTemp.append("\r\n");
                uidTemp.append(SharedPfUtils.getDatas(PublishKankanActivity.this, "user_login_file", 0, "id"));
                uidTemp.append("\r\n");
                uidTemp.append("------WebKitFormBoundaryZocF5p3nAN7puFbN\r\n");
                uidTemp.append("Content-Disposition: form-data; name=\"token\"\r\n");
                uidTemp.append("\r\n");
                uidTemp.append(SharedPfUtils.getDatas(PublishKankanActivity.this, "user_login_file", 0, "token"));
                uidTemp.append("\r\n");
                uidTemp.append("------WebKitFormBoundaryZocF5p3nAN7puFbN\r\n");
                uidTemp.append("Content-Disposition: form-data; name=\"content\"\r\n");
                uidTemp.append("\r\n");
                uidTemp.append(mContent.getText().toString());
                uidTemp.append("\r\n");
                os.write(uidTemp.toString().getBytes());
                //图片
                for (Uri uri : uris) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("------WebKitFormBoundaryZocF5p3nAN7puFbN\r\n");
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"icon_heart.jpg\"\r\n");
                    sb.append("Content-Type: image/jpeg");
                    sb.append("\r\n\r\n");
                    boutput = new ByteArrayOutputStream();
                    // Each image is decoded at full size from its Uri and re-encoded as JPEG at
                    // quality 100, rather than sending the original file bytes. Every file part
                    // carries the same filename.
                    Bitmap bp = BitmapFactory.decodeStream(PublishKankanActivity.this.getContentResolver().openInputStream(uri));
                    // 无法解码的图片不上传
                    if (null == bp)
                        continue;
                    boutput.write(sb.toString().getBytes());
                    // 将Bitmap压缩创建ByteArrayOutputStream输出流,写入输出流，将Bitmap转换为byteSream数组，将数组传递给服务器
                    bp.compress(Bitmap.CompressFormat.JPEG, 100, boutput);
                    byte[] data1 = boutput.toByteArray();
                    os.write(data1);
                    os.write("\r\n".getBytes());
                }

                os.write("------WebKitFormBoundaryZocF5p3nAN7puFbN--".getBytes());
                LogUtil.i("info", "-----------图片信息数据已经上传完毕");

                // The first getResponseCode call completes the request; the second reads the same
                // code again. Only HTTP 200 has its body read; any other code falls through and
                // returns null.
                LogUtil.i("info", "------xxxxxx-----" + conn.getResponseCode());
                //请求成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    LogUtil.i("info", "------xxxxxx-----进来了");
                    // 获得服务器返回的输入流
                    is = conn.getInputStream();
                    boutput = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    // The whole response is buffered in 2048-byte chunks and turned into a String
                    // with the platform default charset.
                    while ((len = is.read(buffer)) != -1) {
                        boutput.write(buffer, 0, len);
                    }
                    LogUtil.i("info", "-------------------服务器返回数据---" + new String(boutput.toByteArray()));
                    return new String(boutput.toByteArray());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != boutput)
                        boutput.close();
                    if (null != is)
                        is.close();
                    if (null != os)
                        os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // A null result also covers bad URLs and I/O failures, and onPostExecute shows it as a
            // network failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(PublishKankanActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.getString("message");
                    LogUtil.i("info", "------xxxxxx-----" + message);
                    Toast.makeText(PublishKankanActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (HttpStatusUtil.isSucceed(PublishKankanActivity.this, object)) {
                        PublishKankanActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
