// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk package); it pays nothing and sends nothing anywhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			/** 不发出请求，也不会有支付成功的回调 */
			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
