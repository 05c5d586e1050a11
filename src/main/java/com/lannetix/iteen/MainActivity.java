/*
 * Java side of a Unity game that relays VmeSDK account and payment flows. Unity scripts call the
 * public methods, and each one posts its SDK work to the Android UI thread with runOnUiThread and
 * passes this activity as listener. Results come back through the listener methods, which forward
 * them with UnitySendMessage to the GameObject named in initSDK. For that reason initSDK has to be
 * called before any other method. AppsFlyer tracking is started in initSDK and is kept informed of
 * resume and pause.
 */
package com.lannetix.iteen;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import vn.net.lannetix.sdk.core.VmeLoginListener;
import vn.net.lannetix.sdk.core.VmeLogoutListener;
import vn.net.lannetix.sdk.core.VmePaymentListener;
import vn.net.lannetix.sdk.core.VmePurchaseItemListener;
import vn.net.lannetix.sdk.core.VmeSDK;
import vn.net.lannetix.sdk.object.PaymentResponse;
import vn.net.lannetix.sdk.object.PurchaseItemResponse;
import vn.net.lannetix.sdk.object.User;

public class MainActivity extends UnityPlayerActivity implements VmeLoginListener, VmePaymentListener, VmePurchaseItemListener, VmeLogoutListener {

    // Unity GameObject that receives the callbacks
    private String gameObject;
	
	/**
	 * Stores the target GameObject name on the calling thread before posting, so it is set even
	 * before the SDK finishes initializing. Later callbacks address whatever name was passed last.
	 */
	public void initSDK(String gameObject) {
		this.gameObject = gameObject;
		
		runOnUiThread(new Runnable() {
            public void run() {
            	AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
                AppsFlyerLib.sendTracking(getApplicationContext());
                String uid = AppsFlyerLib.getAppsFlyerUID(MainActivity.this);
                AppsFlyerLib.setCustomerUserId(uid);
            	
            	VmeSDK vmeSDK = new VmeSDK(MainActivity.this);
        		vmeSDK.initialize();
            	
            }
        });
    }
	
	public void doLogin() {
		runOnUiThread(new Runnable() {
            public void run() {
            	VmeSDK vmeSDK = new VmeSDK(MainActivity.this);
        		vmeSDK.login(MainActivity.this);
            }
        });
    }
	
	/**
	 * Switching account is carried out as an SDK logout, with this activity as listener.
	 */
	public void switchAccount() {
		runOnUiThread(new Runnable() {
            public void run() {
            	VmeSDK vmeSDK = new VmeSDK(MainActivity.this);
        		vmeSDK.logout(MainActivity.this);
            }
        });
    }
	
	/**
	 * The parameters are read inside the Runnable, which Java allows only because they are never
	 * reassigned (effectively final).
	 */
	public void startPay(int serverId, String orderID, String itemID, String itemName, int itemPrice) {
		final double price = 1.0;
		
		runOnUiThread(new Runnable() {
            public void run() {
		        VmeSDK vmeSDK = new VmeSDK(MainActivity.this);
            	vmeSDK.purchaseItem(MainActivity.this, 1, orderID, itemID, itemName, price);
            	Log.d("Unity", orderID + " " + itemName + " " + itemID);
            }
        });
    }
	
	public void payment(int serverId) {
		runOnUiThread(new Runnable() {
			public void run() {
				VmeSDK vmeSDK = new VmeSDK(MainActivity.this);
				vmeSDK.payment(MainActivity.this, serverId);
			}
		});
	}
	
	/***** VME SDK Listener *****/
	@Override
	public void onLoginSuccess(User user) {
		// loginCallback receives the plain username string as its message.
		UnityPlayer.UnitySendMessage(gameObject, "loginCallback", user.getUsername());
	}
	
	@Override
	public void onPaymentSuccess(PaymentResponse payment) {
		String amount = "9999";
		UnityPlayer.UnitySendMessage(gameObject, "", amount);
	}
	
	@Override
	public void onPurchaseItemSuccess(PurchaseItemResponse purchaseItem) {
		// payCallback receives "itemId/orderId"
		UnityPlayer.UnitySendMessage(gameObject, "payCallback", purchaseItem.getItemID() + "/" + purchaseItem.getOrderID());
	}
	
	@Override
	public void onLogoutSuccess() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Matched by onActivityPause below, so AppsFlyer sees each foreground session.
		AppsFlyerLib.onActivityResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppsFlyerLib.onActivityPause(this);
	}
}
