/*
 * Reports an in-game item purchase to the purchase API and tells the caller the outcome. The order
 * details are not passed through execute. The caller sets them first with the chained setters, and
 * doInBackground reads them from fields together with the device and current user. The reply is
 * parsed into a PurchaseItemResponse. onPostExecute always hides the window. It then calls the
 * purchase listener on success, or shows the server's message or a generic failure toast.
 */
package vn.net.lannetix.sdk.handle;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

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

import vn.net.lannetix.sdk.core.VmePurchaseItemListener;
import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.object.Device;
import vn.net.lannetix.sdk.object.PurchaseItemResponse;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.VLog;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VToast;
import vn.net.lannetix.sdk.view.VWindowManager;

public class PurchaseItemTask extends AsyncTask<String, Void, PurchaseItemResponse> {
	String TAG = this.getClass().getSimpleName() + " ";
	private Context context;
	private VShared shared;
	/**
	 * Cast to VmePurchaseItemListener on success. Any other listener type throws inside the try
	 * and ends in the generic failure toast.
	 */
	private VmeSDKListener callback;
	
	private ObjectMapper mapper = new ObjectMapper();
	private HttpClient httpClient = new DefaultHttpClient();
	private VWindowManager windowManager;

	/**
	 * Defaults to 0 if setServerID is never called, and is then sent as "0".
	 */
	int serverID;
	String orderID;
	String itemID;
	String itemName;
	/**
	 * Sent through String.valueOf, so 10000 becomes "10000.0" and 10000000 becomes "1.0E7".
	 */
	double receivedAmount;
	
	public PurchaseItemTask(Context context, VWindowManager windowManager, VmeSDKListener callback) {
		this.context = context;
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
	protected PurchaseItemResponse doInBackground(String... params) {
		PurchaseItemResponse response = null;
		try {
			Device device = DeviceUtils.get(context);
			User currentUser = shared.getCurrentUser();
			
			List <NameValuePair> nameValuePairList = new ArrayList <NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair(Const.DEVICE, mapper.writeValueAsString(device)));
			nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, currentUser.getUsername()));
			nameValuePairList.add(new BasicNameValuePair(Const.LOGIN_ID, currentUser.getLoginID()));
			nameValuePairList.add(new BasicNameValuePair(Const.SERVER_ID, String.valueOf(serverID)));
			nameValuePairList.add(new BasicNameValuePair(Const.ORDER_ID, orderID));
			nameValuePairList.add(new BasicNameValuePair(Const.ITEM_ID, itemID));
			nameValuePairList.add(new BasicNameValuePair(Const.ITEM_NAME, itemName));
			// Fields are sent exactly as set, so unset String fields go out with whatever null
			// handling BasicNameValuePair has.
			nameValuePairList.add(new BasicNameValuePair(Const.RECEIVED_AMOUNT, String.valueOf(receivedAmount)));
			
			HttpPost httpPost = new HttpPost(Const.URL.API_PURCHASE_ITEM);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			String s = EntityUtils.toString(httpResponse.getEntity());
			VLog.i(TAG + "PURCHASE ITEM Response: " + s);
			response = mapper.readValue(s, PurchaseItemResponse.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(PurchaseItemResponse response) {
		super.onPostExecute(response);
		if(response != null) {
			try {
				// If serializing the response throws here, the status check is skipped and the
				// generic failure path runs.
				VLog.i("PURCHASE ITEM onPostExecute " + mapper.writeValueAsString(response));
				
				if(response.isStatus()) {
					if(windowManager != null) windowManager.hideView();
					if(callback != null) ((VmePurchaseItemListener)callback).onPurchaseItemSuccess(response);
					return;
				} else {
					String message = response.getMessage();
					// A null or empty server message falls back to the generic purchase failure
					// text.
					if(message == null || message.length() == 0) {
						message = Const.Msg.PURCHASE_ITEM_FAIL_TRYAGAINPLS;
					}
					if(windowManager != null) windowManager.hideView();
					VToast.vlong(context, message);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached for a null response or an exception thrown in the branches above.
		if(windowManager != null) windowManager.hideView();
		VToast.vlong(context, Const.Msg.PURCHASE_ITEM_FAIL_TRYAGAINPLS);
	}
	
	
	/**
	 * Each setter returns this so calls can be chained. All of them must run before execute,
	 * because doInBackground reads the fields on the worker thread.
	 */
	public PurchaseItemTask setReceivedAmount(double receivedAmount) {
		this.receivedAmount = receivedAmount;
		return this;
	}
	public PurchaseItemTask setItemName(String itemName) {
		this.itemName = itemName;
		return this;
	}
	public PurchaseItemTask setItemID(String itemID) {
		this.itemID = itemID;
		return this;
	}
	public PurchaseItemTask setOrderID(String orderID) {
		this.orderID = orderID;
		return this;
	}
	public PurchaseItemTask setServerID(int serverID) {
		this.serverID = serverID;
		return this;
	}
}
