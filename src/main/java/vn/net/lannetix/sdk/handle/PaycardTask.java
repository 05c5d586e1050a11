/*
 * Sends a prepaid card payment to the payment API in the background and routes the result back to
 * the UI. onPreExecute shows the progress bar. doInBackground URL-decodes params[0] into JSON,
 * reads the card and request fields, derives a client token from them together with the device and
 * current-user fields, posts a form and parses the reply into a PaymentResponse. onPostExecute
 * then reports success to the listener, shows the server's failure message in the webview or a
 * toast, or falls back to a generic failure toast. The serverID field is written in doInBackground
 * and read in onPostExecute, so the two steps share it.
 */
package vn.net.lannetix.sdk.handle;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.net.lannetix.sdk.core.VmePaymentListener;
import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.object.Card;
import vn.net.lannetix.sdk.object.Device;
import vn.net.lannetix.sdk.object.PaymentResponse;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.DigestUtils;
import vn.net.lannetix.sdk.util.Utils;
import vn.net.lannetix.sdk.util.VEncryption;
import vn.net.lannetix.sdk.util.VLog;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VToast;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class PaycardTask extends AsyncTask<String, Void, PaymentResponse> {
	private Context context;
	private VShared shared;
	private VWebView webview;
	/**
	 * On success this is cast to VmePaymentListener, so a listener of another type ends in the
	 * generic failure path.
	 */
	private VmeSDKListener callback;
	private VEncryption encryption = new VEncryption();
	String TAG = this.getClass().getSimpleName() + " ";
	/**
	 * Stays null if decoding fails before the server ID is read, but then the response is also
	 * null and it is not used.
	 */
	String serverID;
	
	private ObjectMapper mapper = new ObjectMapper();
	private HttpClient httpClient = new DefaultHttpClient();
	private VWindowManager windowManager;
	
	/**
	 * webview and windowManager may be null; every use of them is null-checked.
	 */
	public PaycardTask(Context context, VWebView webview, VWindowManager windowManager, VmeSDKListener callback) {
		this.context = context;
		this.webview = webview;
		this.windowManager = windowManager;
		this.callback = callback;
		shared = VShared.inst(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(windowManager != null) windowManager.showProgressBar();
	}

	@Override
	protected PaymentResponse doInBackground(String... params) {
		PaymentResponse response = null;
		try {
			Device device = DeviceUtils.get(context);
			User currentUser = shared.getCurrentUser();
			
			// params[0] is URL-encoded JSON. A missing key makes getString or getLong throw, which
			// is caught, so the task returns null.
			JSONObject payInput = new JSONObject(URLDecoder.decode(params[0], "UTF-8"));
			String telco = payInput.getString(Const.TELCO);
			String seri = payInput.getString(Const.SERI);
			String pin = payInput.getString(Const.PIN);
			String token = payInput.getString(Const.TOKEN);
			long time = payInput.getLong(Const.TIME);
			serverID = payInput.getString(Const.SERVER_ID);
			
			// Device, user and card fields are joined in a fixed order, with time in decimal.
			// Reordering them changes both digests and therefore clientToken. A missing current
			// user throws here and also yields null.
			String input = device.app_id + device.app_token + currentUser.getUsername() + currentUser.getLoginID() + telco + seri + pin + time + token;
			String encInput = DigestUtils.md5(input);
			String encInputToken = encryption.encrypt(input);
			
			// client token = md5 of the encrypted (md5 + encrypted) request fields
			String clientToken = DigestUtils.md5(encryption.encrypt(encInput + encInputToken));
			
			// The card is sent as Card serialized to JSON, next to the plain time, token and
			// client token.
			List <NameValuePair> nameValuePairList = new ArrayList <NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair(Const.DEVICE, mapper.writeValueAsString(device)));
			nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, currentUser.getUsername()));
			nameValuePairList.add(new BasicNameValuePair(Const.LOGIN_ID, currentUser.getLoginID()));
			nameValuePairList.add(new BasicNameValuePair(Const.CARD, mapper.writeValueAsString(new Card(telco, seri, pin))));
			nameValuePairList.add(new BasicNameValuePair(Const.TIME, String.valueOf(time)));
			nameValuePairList.add(new BasicNameValuePair(Const.TOKEN, token));
			nameValuePairList.add(new BasicNameValuePair(Const.CLIENT_TOKEN, clientToken));
			nameValuePairList.add(new BasicNameValuePair(Const.SERVER_ID, serverID));
			HttpPost httpPost = new HttpPost(Const.URL.API_PAYMENT_CARD);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			String s = EntityUtils.toString(httpResponse.getEntity());
			VLog.i(TAG + "Paycard Send Response: " + s);
			// Malformed or non-JSON bodies make Jackson throw. Like every failure above, this
			// leaves response null.
			response = mapper.readValue(s, PaymentResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(PaymentResponse response) {
		super.onPostExecute(response);
		// Null means no parsed reply. That case, and any exception below, drops through to the
		// generic failure at the end.
		if(response != null) {
			try {
				if(response.isStatus()) {
					if(windowManager != null) windowManager.hideView();
					// Returning here skips the generic failure toast.
					if(callback != null) ((VmePaymentListener)callback).onPaymentSuccess(response);
					return;
				} else {
					String message = response.getMessage();
					// A null or empty server message is replaced by the generic text, so the user
					// always sees something.
					if(message == null || message.length() == 0) {
						message = Const.Msg.PAYMENT_FAIL_TRYAGAINPLS;
					}
					
					// The paycard page is reloaded with the message and serverID, so the payment
					// window stays open for another attempt. It is hidden only on success or a
					// generic failure.
					if(webview != null) {
						webview.loadUrl(Utils.getURLPaycardWithMessage(context, serverID, message));
					} else {
						VToast.vlong(context, message);						
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached when response is null or the success or failure branch threw.
		if(windowManager != null) windowManager.hideView();
		VToast.vlong(context, Const.Msg.PAYMENT_FAIL_TRYAGAINPLS);
	}
}
