/*
 * Calls MainActivity's Unity entry points as a game would, and checks the messages the SDK sends
 * back. These are read from the UnitySendMessage log tag in the form GameObject.method(argument).
 * Each test first sets up a login or a saved referrer, as its call needs.
 */
package com.lannetix.iteen;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import vn.net.lannetix.sdk.util.InstallTracker;
import vn.net.lannetix.sdk.util.VShared;

public class UnityTest extends SdkTestBase {

	/** MainActivity as Unity starts it, with initSDK called for the GameObject "SDKManager". */
	private MainActivity unity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.initSDK("SDKManager");
		return main;
	}

	private static boolean unityGot(String message) {
		// Looks for an exact match of the whole message among every item logged under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initSdkStartsInstallTracking() throws Exception {
		// A saved referrer is in place before initSDK runs, and initSDK then sends an app/install
		// track.
		VShared.inst(app).saveReferrer("refcode=unity");
		unity();
		idleUntil("install tracked", () -> server.tracks.stream().anyMatch(track -> "app/install".equals(track.get("kind"))));
	}

	@Test
	public void doLoginSendsTheUsernameToLoginCallback() throws Exception {
		MainActivity main = unity();
		// Marks the referrer check done, as tapLogin does, so that doLogin shows the login
		// overlay.
		InstallTracker.inst(app).doneCheckReferrer();
		main.doLogin();
		navigate(shownOverlay(main), "vmesdk://playnow");
		idleUntil("logged in", () -> VShared.inst(app).getCurrentUser() != null);
		idleUntil("loginCallback", () -> unityGot("SDKManager.loginCallback(" + VShared.inst(app).getCurrentUser().getUsername() + ")"));
	}

	@Test
	public void startPaySendsItemAndOrderToPayCallback() throws Exception {
		loginAsGuest();
		unity().startPay(1, "order-u1", "sword", "Sword", 100);
		// The payCallback argument is the item id and the order id joined by a slash.
		idleUntil("payCallback", () -> unityGot("SDKManager.payCallback(sword/order-u1)"));
	}

	@Test
	public void acceptedCardPaymentIsSentToUnity() throws Exception {
		loginAsGuest();
		MainActivity main = unity();
		// payment(2) opens the payment overlay, and the card goes in through navigate as the page
		// would send it.
		main.payment(2);
		navigate(shownOverlay(main), cardInput("MOBI", "SERI-U", "PIN-U"));
		idleUntil("payment message", () -> unityGot("SDKManager.(9999)"));
	}

	@Test
	public void switchAccountLogsOut() throws Exception {
		loginAsGuest();
		unity().switchAccount();
		assertNull(VShared.inst(app).getCurrentUser());
	}
}
