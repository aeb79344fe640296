/*
 * Builds an intent for the crop action that asks for a square 300×300 crop of src, saved to the
 * out Uri.
 */
package com.rallavan.library.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册、拍照图片的处理
 */
public class AlbumUtils {
	/**
	 * 裁剪图片的Intent：裁成正方形，写入out
	 */
	public static Intent cutPhoto(Uri src, Uri out) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false, the image comes back through the out Uri and not in the result
		// intent's extras.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		return intent;
	}
}
