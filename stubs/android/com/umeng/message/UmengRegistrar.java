// Stand-in for the Umeng push SDK's UmengRegistrar; it registers nothing and sends nothing anywhere.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
