/*
 * Decodes the image file at a Uri's path into a Bitmap sized near its ImageView: a bounds-only
 * first decode reads the source size, and a second decode applies a sample size derived from it.
 */
package com.rallavan.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 对图片的一些操作
 */
public class ImageUtils {
	/**
	 * 根据图片地址，按ImageView的大小解码图片
	 * 
	 * @param imageView
	 * @param uri
	 * @throws Exception
	 */
	public static Bitmap getUriBitmap(ImageView imageView,Uri uri) throws Exception{
		if (uri == null) {
			LogUtil.d("ImageUtils.getUriBitmap()", "图片的URI为空");
			return null;
		}
		// 取得ImageView分配的区域信息，以此设定从文件读取的Bitmap大小
		int targetWidth = imageView.getWidth();
		int targetHeight = imageView.getHeight();
		// 创建操作图片用的Options对象
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 获取原始图片的大小信息
		BitmapFactory.decodeFile(uri.getPath(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		// 取得相应的因子，以方便解码处理
		int scaleFactor = -1;
		try {
			// A zero view size throws on integer division and keeps -1, so 8 is used; e.g.
			// 1600x1200 into 400x400 gives min(4,3)=3.
			scaleFactor = Math.min(width / targetWidth, height / targetHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scaleFactor == -1) {
			scaleFactor = 8;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;

		// 将图片读取到系统中并返回
		return BitmapFactory.decodeFile(uri.getPath(), options);
	}
}
