// Stand-in for the Umeng share SDK's ShareAction; it shares nothing, sends nothing anywhere, and reports a cancel.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** 最近一次 share() 的请求 */
	public static ShareAction last;
	public SHARE_MEDIA platform;
	public String text, targetUrl, title;
	public UMImage media;
	private UMShareListener[] mListeners;

	/**
	 * The activity is dropped here, while Umeng's ShareAction keeps it to open the platform's
	 * share screen.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		mListeners = listeners;
		return this;
	}

	public void share() {
		last = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListeners != null) {
					for (UMShareListener l : mListeners) {
						if (l != null) {
							l.onCancel(platform);
						}
					}
				}
			}
		});
	}
}
