// Stand-in for the Umeng share SDK's UMShareAPI; it sends nothing anywhere.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static final UMShareAPI sApi = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return sApi;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
