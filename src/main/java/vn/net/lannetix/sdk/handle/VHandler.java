/*
 * Turns custom-protocol URLs from the SDK webview into login, account-connect and card-payment
 * actions. The constructor stores context, window manager, webview and callback in static fields.
 * Each new VHandler therefore replaces them for every instance and for the static
 * onFacebookAuthSuccess. Facebook and Google choices go through AccountPicker, which calls back
 * onFacebookChoice or onGmailChoice with a pick type of LOGIN or CONNECT. The Facebook path then
 * opens FacebookLoginActivity, and onFacebookAuthSuccess turns the graph user into a LoginTask or
 * ConnectTask.
 */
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
	
	/**
	 * The progress bar is shown before matching, and the first matching prefix wins. A URL that
	 * matches none gets no handler after the bar appears.
	 */
	public void filter(String url) {
		windowManager.showProgressBar();
		
		if(url.startsWith(Const.VProtocol.PLAYNOW)) {
			handlePlaynow();
		} else if(url.startsWith(Const.VProtocol.LOGIN_FACEBOOK)) {
			handleLoginFacebook();
		} else if(url.startsWith(Const.VProtocol.LOGIN_GOOGLE)) {
			handleLoginGoogle();
		}  else if(url.startsWith(Const.VProtocol.LOGIN_MLOOK_INPUT)) {
			handleLoginMlookRequest(url);
		} else if(url.startsWith(Const.VProtocol.CONNECT_GOOGLE)) {
			handleConnectGoogle();
		} else if(url.startsWith(Const.VProtocol.CONNECT_FACEBOOK)) {
			handleConnectFacebook();
		} else if(url.startsWith(Const.VProtocol.PAYMENT_CARD_INPUT)) {
			handlePaymentCardRequest(url);
		}
	}

	public void handlePlaynow() {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_PLAYNOW, "").execute();
	}
	
	public void handleLoginFacebook() {
		AccountPicker.pickFacebook(context, windowManager, this, Const.LOGIN);
	}
	
	public void handleLoginGoogle() {
		AccountPicker.pickGmail(context, windowManager, this, Const.LOGIN);
	}
	
	public void handleLoginCurrent(User currentUser) {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN, currentUser.getUsername()).execute();
	}
	
	private void handleLoginMlookRequest(String inputURL) {
		// Everything after the prefix is passed on as the task's input. replace removes every
		// occurrence of the prefix, so input of prefix plus "abc" gives "abc".
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_MLOOK, inputURL.replace(Const.VProtocol.LOGIN_MLOOK_INPUT, "")).execute();
	}
	
	public void handleLogout(User currentUser) {
		new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGOUT, currentUser.getUsername()).execute();
	}
	
	public void handleConnectFacebook() {
		AccountPicker.pickFacebook(context, windowManager, this, Const.CONNECT);
	}
	
	public void handleConnectGoogle() {
		AccountPicker.pickGmail(context, windowManager, this, Const.CONNECT);
	}

	
	@Override
	public void onFacebookChoice(String fbmail, String pickType) {
		Intent i = new Intent(context, FacebookLoginActivity.class);
		i.putExtra(Const.PICK_TYPE, pickType);
		context.startActivity(i);
	}
	
	/**
	 * Static, so it works from the fields set by the latest constructor. pickType must not be
	 * null. A value other than LOGIN or CONNECT starts no task.
	 */
	public static void onFacebookAuthSuccess(JSONObject graphUserJson, String pickType) {
		try {
			String email = graphUserJson.getString(Const.EMAIL);
			VLog.i("onFacebookAuthSuccess " + email);
			if(pickType.equals(Const.LOGIN)) {
				new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_FACEBOOK, email).setUserAuthInfo(graphUserJson).execute();				
			} else if(pickType.equals(Const.CONNECT)) {
				new ConnectTask(context, webview, windowManager, callback, Const.URL.API_CONNECT_FACEBOOK, email).setUserAuthInfo(graphUserJson).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a missing email or other JSON error lands here, and it shows the Facebook
			// failure toast.
			VToast.vshort(context, Const.Msg.FB_LOGIN_FAIL_TRYAGAINPLS);
		}
	}
	
	@Override
	public void onGmailChoice(final String gmail, String pickType) {
		// A pickType other than LOGIN or CONNECT starts no task.
		if(pickType.equals(Const.LOGIN)) {
			new LoginTask(context, windowManager, webview, callback, Const.URL.API_LOGIN_GOOGLE, gmail).execute();
		} else if(pickType.equals(Const.CONNECT)) {
			new ConnectTask(context, webview, windowManager, callback, Const.URL.API_CONNECT_GOOGLE, gmail).execute();
		}
	}
	
	private void handlePaymentCardRequest(String url) {
		// The rest of the URL stays URL-encoded JSON. PaycardTask decodes and parses it.
		String paymentInput = url.replace(Const.VProtocol.PAYMENT_CARD_INPUT, "");
		new PaycardTask(context, webview, windowManager, callback).execute(paymentInput);
	}
}
