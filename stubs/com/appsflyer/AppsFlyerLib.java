package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution library (an ad tracking service, not rebuilt): it logs
 * what it would send, and keeps the install's UID in the app's preferences.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static String devKey;
	private static String customerUserId;

	public static void setAppsFlyerKey(String key) {
		devKey = key;
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "sendTracking key=" + devKey + " uid=" + getAppsFlyerUID(context));
	}

	public static String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	public static void setCustomerUserId(String id) {
		customerUserId = id;
	}

	public static void onActivityResume(Context context) {
		Log.i(TAG, "resume customer=" + customerUserId);
	}

	public static void onActivityPause(Context context) {
		Log.i(TAG, "pause customer=" + customerUserId);
	}
}
