/*
 * Launch screen that starts AppsFlyer tracking, initializes VmeSDK and waits for a login tap.
 * login hands the activity to the SDK as listener. onLoginSuccess greets the user by name, opens
 * GameActivity and finishes itself. onResume and onPause forward lifecycle events to AppsFlyer.
 */
package com.lannetix.iteen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;

import vn.net.lannetix.sdk.core.VmeLoginListener;
import vn.net.lannetix.sdk.core.VmeSDK;
import vn.net.lannetix.sdk.object.User;

public class LoginActivity extends Activity implements VmeLoginListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The key is set before sendTracking, and the AppsFlyer UID read afterwards is reused as
		// the customer user id.
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.sendTracking(getApplicationContext());
        String uid = AppsFlyerLib.getAppsFlyerUID(this);
        AppsFlyerLib.setCustomerUserId(uid);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_login);
		
		VmeSDK vmeSDK = new VmeSDK(this);
		// Initialization runs once per creation of this activity, before the login button can be
		// tapped.
		vmeSDK.initialize();
	}
	
	public void login(View v) {
		VmeSDK vmeSDK = new VmeSDK(this);
		vmeSDK.login(this);
	}

	@Override
	public void onLoginSuccess(User user) {
		Toast.makeText(LoginActivity.this, "Welcome, " + user.getUsername(), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(LoginActivity.this, GameActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppsFlyerLib.onActivityResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppsFlyerLib.onActivityPause(this);
	}

}
