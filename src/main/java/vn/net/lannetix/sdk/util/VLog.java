/*
 * Writes info and debug messages to the Android log under one fixed tag.
 */
package vn.net.lannetix.sdk.util;

import android.util.Log;

public class VLog {

	public static void i(String msg) {
		Log.i("[VMELog]", msg);
	}
	
	public static void d(String msg) {
		Log.d("[VMELog]", msg);
	}
}
