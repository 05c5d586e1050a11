/*
 * Builds SDK web URLs from the stored current user and the app properties, and checks whether this
 * app's task is on top. The two URL builders fill the same five values: app id, username, login
 * id, server id, and a 1 or 0 play-now flag.
 */
package vn.net.lannetix.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import java.util.List;

import vn.net.lannetix.sdk.object.User;

public class Utils {

	/**
	 * Call only after a current user is stored, because getCurrentUser yields null when none is.
	 */
	public static String getURLPayment(Context context, String serverID) {
		User user = VShared.inst(context).getCurrentUser();
		return String.format(
				Const.URL.API_PAYMENT_FORMAT,
				AppProps.inst(context).getProps().get(Const.APP_ID),
				user.getUsername(),
				user.getLoginID(),
				serverID,
				user.getType().equals(Const.PLAYNOW) ? 1 : 0
				);
	}
	
	public static String getURLPaycardWithMessage(Context context, String serverID, String message) {
		User user = VShared.inst(context).getCurrentUser();
		String url = String.format(
				Const.URL.VIEW_PAYCARD_FORMAT,
				AppProps.inst(context).getProps().get(Const.APP_ID),
				user.getUsername(),
				user.getLoginID(),
				serverID,
				user.getType().equals(Const.PLAYNOW) ? 1 : 0
				);
		// The message is joined with "&", so the paycard format must already contain a query
		// string; a message such as "a b" is sent as "a%20b".
		return String.format("%s&status=-1&message=%s", url, Uri.encode(message));
	}
	
	public static String getURLLoginMlookWithMessage(String message) {
		// The login view URL has no query of its own, so the status and message start it with "?".
		return String.format("%s?status=-1&message=%s", Const.URL.VIEW_LOGIN_MLOOK, Uri.encode(message));
	}
	
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for at most one task, the most recent, and compares the package of its top activity
	    // with this app's.
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    if (!taskInfo.isEmpty()) {
	        ComponentName topActivity = taskInfo.get(0).topActivity;
	        if (topActivity.getPackageName().equals(context.getPackageName())) 
	            return true;
	    }
	    return false;
	}
}
