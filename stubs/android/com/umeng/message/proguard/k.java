// Stand-in for the Umeng push SDK's class k and its exception e; it sends nothing anywhere.
package com.umeng.message.proguard;

public class k {
	public static class e extends Exception {
	}
}
