/*
 * Interprets the statusCode field of server JSON replies and shares a link through the Umeng share
 * SDK to WeChat or QQ. isSucceed is the check that request callbacks run before reading a result,
 * and a 410 reply also blanks the saved login token and id. The two share methods build the same
 * logo image, text, title and toast listener and differ only in the target platform.
 */
package com.rallavan.emexcel.httputils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.library.utils.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpStatusUtil {
	/**
	 * Replaced on every share call, so it always holds the listener of the most recent share.
	 */
	private static UMShareListener umShareListener;

	/**
	 * 网络状态码是否合法
	 * 
	 * @return true:合法，false:不合法
	 */
	public static boolean isSucceed(Context context, JSONObject response) {
		String code;
		try {
			code = response.getString(HttpCode.STATUS_CODE);
			// An empty code or any code other than "200" fails; with a null context the method
			// returns false without touching saved data.
			if (StringUtils.isEmpty(code) || !code.equals(HttpCode.SUCCEED)) {
				if (context == null) {
					return false;
				} else {
					// A 410 reply blanks the saved token and id in user_login_file, so later token
					// checks such as WantBuyFragment.onResume treat the user as logged out.
					if (code.equals("410")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", "");
						map.put("id", "");
						SharedPfUtils.saveDatasInSP(context, "user_login_file", 1, map);
					}
					return false;
				}
			}
		} catch (JSONException e) {
			// A reply without a statusCode field counts as a failure.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 判断用户是否是未登录
	 * 
	 * @return true:未登录，false:登录
	 */
	public static boolean isNotLogin(Context context, JSONObject response) {
		String code;
		try {
			code = response.getString(HttpCode.STATUS_CODE);
			// Only the exact code "2" (HttpCode.NOT_LOGIN) reports the user as not logged in; any
			// other code returns false.
			if (code.equals(HttpCode.NOT_LOGIN)) {
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * context must be an Activity, because ShareAction receives it through a cast; the app logo is
	 * decoded to serve as the share thumbnail.
	 */
	public static void sendWeiXin(final Context context, String url) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
		UMImage image = new UMImage(context, bitmap);
		umShareListener = new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText("汽车服务平台").withTargetUrl(url)
				.withTitle("车信").withMedia(image).setListenerList(umShareListener).share();
	}

	public static void sendQQ(final Context context, String url) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
		UMImage image = new UMImage(context, bitmap);
		umShareListener = new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withText("汽车服务平台").withTargetUrl(url)
				.withTitle("车信").withMedia(image).setListenerList(umShareListener).share();
	}

}
