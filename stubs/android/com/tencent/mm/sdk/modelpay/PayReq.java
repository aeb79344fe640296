// Stand-in for the WeChat SDK's PayReq (old com.tencent.mm.sdk package); it sends nothing anywhere.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
