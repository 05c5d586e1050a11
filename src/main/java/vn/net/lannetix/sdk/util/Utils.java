package vn.net.lannetix.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import vn.net.lannetix.sdk.object.User;

public class Utils {

	public static String getURLPayment(Context context, String serverID) {
		User user = VShared.inst(context).getCurrentUser();
		return String.format(
				"http://sdk.gameportal.example:8080/SdkServer/api/payment?app_id=%s&username=%s&login_id=%s&server_id=%s&connect=%s",
				AppProps.inst(context).getProps().get("app_id"),
				user.getUsername(),
				user.getLoginID(),
				serverID,
				user.getType().equals("playnow") ? 1 : 0
				);
	}
	
	public static String getURLPaycardWithMessage(Context context, String serverID, String message) {
		User user = VShared.inst(context).getCurrentUser();
		String url = String.format(
				"http://sdk.gameportal.example:8080/SdkServer/paycard.html?app_id=%s&username=%s&login_id=%s&server_id=%s&connect=%s",
				AppProps.inst(context).getProps().get("app_id"),
				user.getUsername(),
				user.getLoginID(),
				serverID,
				user.getType().equals("playnow") ? 1 : 0
				);
		return String.format("%s&status=-1&message=%s", url, message);
	}
	
	public static String getURLLoginMookWithMessage(String message) {
		return String.format("%s?status=-1&message=%s", "http://sdk.gameportal.example:8080/SdkServer/login-mlook.html", message);
	}
	
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    if (!taskInfo.isEmpty()) {
	        ComponentName topActivity = taskInfo.get(0).topActivity;
	        if (topActivity.getPackageName().equals(context.getPackageName())) 
	            return true;
	    }
	    return false;
	}
}
