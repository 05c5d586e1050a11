package com.lannetix.iteen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part for MainActivity, with the game-server stand-in running: initSDK, then
 * doLogin, startPay, payment and switchAccount as a game would call them. The web page's part
 * is done through the overlay's WebViewClient. Each UnitySendMessage is printed.
 * mvn -B -q test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class UnityExample extends SdkTestBase {

	private static int printed;

	private static void idleUntilUnityMessages(int count) throws InterruptedException {
		idleUntil("Unity message", () -> ShadowLog.getLogsForTag("UnitySendMessage").size() >= count);
		for (; printed < ShadowLog.getLogsForTag("UnitySendMessage").size(); printed++) {
			System.out.println("UnitySendMessage " + ShadowLog.getLogsForTag("UnitySendMessage").get(printed).msg);
		}
	}

	@Test
	public void run() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.initSDK("SDKManager");

		main.doLogin();
		navigate(shownOverlay(main), "vmesdk://playnow");
		idleUntilUnityMessages(1);

		main.startPay(1, "order-1", "sword", "Sword", 100);
		idleUntilUnityMessages(2);

		main.payment(1);
		navigate(shownOverlay(main), cardInput("VTT", "10000000001", "20000000001"));
		idleUntilUnityMessages(3);

		main.switchAccount();
		System.out.println("switchAccount: logged out");
	}
}
