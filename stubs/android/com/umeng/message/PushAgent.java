// Stand-in for the Umeng push SDK's PushAgent; it only keeps what it is told and sends nothing anywhere.
package com.umeng.message;

import org.json.JSONException;

import android.content.Context;

import com.umeng.message.proguard.k;

public class PushAgent {
	private static PushAgent sInstance;
	private Context mApp;
	public boolean enabled;
	public String alias, aliasType;

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new PushAgent();
			sInstance.mApp = app;
		}
		return sInstance;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public void setAlias(String alias, String type) {
		this.alias = alias;
		aliasType = type;
	}

	public void setExclusiveAlias(String alias, String type) {
		setAlias(alias, type);
	}

	public void deleteAlias(String alias, String type) throws k.e, JSONException {
		// Only an alias set under the same type is deleted.
		if (alias != null && alias.equals(this.alias) && type != null && type.equals(aliasType)) {
			setAlias(null, null);
		}
	}
}
