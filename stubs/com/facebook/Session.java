package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt). Signing in opens a
 * session for the device's first "com.facebook.auth.login" account; with no such account the
 * sign-in fails. The state is reported on the main thread, as the real SDK does.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	final String accountName;

	private Session(String accountName) {
		this.accountName = accountName;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.facebook.auth.login");
		final Session session = new Session(accounts.length > 0 ? accounts[0].name : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session.accountName != null) {
					callback.call(session, SessionState.OPENED, null);
				} else {
					callback.call(session, SessionState.CLOSED_LOGIN_FAILED, new IllegalStateException("No Facebook account on this device"));
				}
			}
		});
		return session;
	}
}
