package vn.net.lannetix.sdk.handle;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.ui.FacebookLoginActivity;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.VLog;
import vn.net.lannetix.sdk.util.VToast;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class VHandler implements AccountPicker.OnChooser, Serializable {
	private static Context context;
	private static VWebView webview;
	private static VWindowManager windowManager;
	private static VmeSDKListener callback;
	
	public VHandler(Context context, VWindowManager windowManager, VWebView webview, VmeSDKListener callback) {
		VHandler.context = context;
		VHandler.callback = callback;
		VHandler.windowManager = windowManager;
		VHandler.webview = webview;
	}
	
	public void filter(String url) {
		windowManager.showProgressBar();
		
		if(url.startsWith("vmesdk://playnow")) {
			handlePlaynow();
		} else if(url.startsWith("vmesdk://login-facebook")) {
			handleLoginFacebook();
		} else if(url.startsWith("vmesdk://login-google")) {
			handleLoginGoogle();
		}  else if(url.startsWith("vmesdk://login-mlook/input/")) {
			handleLoginMlookRequest(url);
		} else if(url.startsWith("vmesdk://connect-google")) {
			handleConnectGoogle();
		} else if(url.startsWith("vmesdk://connect-facebook")) {
			handleConnectFacebook();
		} else if(url.startsWith("vmesdk://payment/card/input/")) {
			handlePaymentCardRequest(url);
		}
	}

	public void handlePlaynow() {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_PLAYNOW, "").execute();
	}
	
	public void handleLoginFacebook() {
		AccountPicker.pickFacebook(context, windowManager, this, "login");
	}
	
	public void handleLoginGoogle() {
		AccountPicker.pickGmail(context, windowManager, this, "login");
	}
	
	public void handleLoginCurrent(User currentUser) {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN, currentUser.getUsername()).execute();
	}
	
	private void handleLoginMlookRequest(String inputURL) {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_MLOOK, inputURL.replace("vmesdk://login-mlook/input/", "")).execute();
	}
	
	public void handleLogout(User currentUser) {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGOUT, currentUser.getUsername()).execute();
	}
	
	public void handleConnectFacebook() {
		AccountPicker.pickFacebook(context, windowManager, this, "connect");
	}
	
	public void handleConnectGoogle() {
		AccountPicker.pickGmail(context, windowManager, this, "connect");
	}

	
	@Override
	public void onFacebookChoice(String fbmail, String pickType) {
		Intent i = new Intent(context, FacebookLoginActivity.class);
		i.putExtra("pick_type", pickType);
		context.startActivity(i);
	}
	
	public static void onFacebookAuthSuccess(JSONObject graphUserJson, String pickType) {
		try {
			String email = graphUserJson.getString("email");
			VLog.i("onFacebookAuthSuccess " + email);
			if(pickType.equals("login")) {
				new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_FACEBOOK, email).setUserAuthInfo(graphUserJson).execute();				
			} else if(pickType.equals("connect")) {
				new ConnectTask(context, webview, windowManager, callback, Const.URL.API_CONNECT_FACEBOOK, email).setUserAuthInfo(graphUserJson).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VToast.vshort(context, "Đăng nhập Facebook thất bại, vui lòng thử lại sau");
		}
	}
	
	@Override
	public void onGmailChoice(final String gmail, String pickType) {
		if(pickType.equals("login")) {
			new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_GOOGLE, gmail).execute();
		} else if(pickType.equals("connect")) {
			new ConnectTask(context, webview, windowManager, callback, Const.URL.API_CONNECT_GOOGLE, gmail).execute();
		}
	}
	
	private void handlePaymentCardRequest(String url) {
		String paymentInput = url.replace("vmesdk://payment/card/input/", "");
		new PaycardTask(context, webview, windowManager, callback).execute(paymentInput);
	}
}
