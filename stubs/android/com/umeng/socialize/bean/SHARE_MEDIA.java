// Stand-in for the Umeng share SDK's SHARE_MEDIA; it sends nothing anywhere.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN
}
