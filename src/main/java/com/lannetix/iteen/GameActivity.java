/*
 * Game screen reached after login, offering payment, item purchase and logout actions. Each action
 * method takes a View, the form Android uses for onClick handlers declared in a layout. It builds
 * a new VmeSDK bound to this activity and passes the activity itself as listener, so the SDK
 * reports success through the callbacks implemented here. Payment and purchase success only show a
 * dialog, while logout success returns to LoginActivity.
 */
package com.lannetix.iteen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import vn.net.lannetix.sdk.core.VmeLogoutListener;
import vn.net.lannetix.sdk.core.VmePaymentListener;
import vn.net.lannetix.sdk.core.VmePurchaseItemListener;
import vn.net.lannetix.sdk.core.VmeSDK;
import vn.net.lannetix.sdk.object.PaymentResponse;
import vn.net.lannetix.sdk.object.PurchaseItemResponse;
import vn.net.lannetix.sdk.util.VToast;

public class GameActivity extends Activity implements VmePaymentListener, VmePurchaseItemListener, VmeLogoutListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_game);
		
	}
	
	public void payment(View v) {
		VmeSDK vmeSDK = new VmeSDK(this);
		vmeSDK.payment(this, 1);
	}
	
	public void purchaseItem(View v) {
		VmeSDK vmeSDK = new VmeSDK(this);
		// The order id is the current time in milliseconds, so taps in different milliseconds get
		// different ids.
		String orderID = String.valueOf(System.currentTimeMillis());
		String itemID = "gameItemID";
		String itemName = "gameItemName";
		double itemPrice = 1.0;
		vmeSDK.purchaseItem(this, 1, orderID, itemID, itemName, itemPrice);
	}
	
	public void logout(View v) {
		VmeSDK vmeSDK = new VmeSDK(this);
		vmeSDK.logout(this);
	}

	@Override
	public void onPaymentSuccess(PaymentResponse payment) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
		dialog.setTitle("Payment Success");
		dialog.setMessage("After Payment Success, Game Client must Update the User's Balance.");
		dialog.show();
	}

	@Override
	public void onPurchaseItemSuccess(PurchaseItemResponse purchaseItem) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
		dialog.setTitle("Purchase Item Success");
		dialog.setMessage("Purchase Item Success");
		dialog.show();
	}

	@Override
	public void onLogoutSuccess() {
		VToast.vshort(GameActivity.this, "Logout..");
		Intent intent = new Intent(GameActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing Back on the login screen
		// cannot reopen the game.
		finish();
	}

}
