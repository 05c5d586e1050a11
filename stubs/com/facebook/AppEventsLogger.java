package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app event logger (an ad and analytics service, not rebuilt):
 * it logs the activation instead of sending it.
 */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("Facebook", "activateApp " + applicationId);
	}
}
