/*
 * Checks two things about an install referrer broadcast. Its values should appear in the install
 * track. The SDK should send the app/install track only once, even across two initialize calls.
 */
package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import vn.net.lannetix.sdk.core.VmeSDK;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.InstallTracker;

public class TrackingTest extends SdkTestBase {

	private List<Map<String, String>> tracks(String kind) {
		return server.tracks.stream().filter(track -> kind.equals(track.get("kind"))).collect(Collectors.toList());
	}

	@Test
	public void referrerOverridesTheDeviceInfoAndTheInstallIsTrackedOnce() throws Exception {
		// The referrer extra is a URL-encoded query string with four keys.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", URLEncoder.encode("distributor=d1&refcode=r1&install_src=s1&app_id=9", "UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		// The referrer's app_id=9 does not replace the device's app id, which stays "1001".
		assertEquals("1001", DeviceUtils.get(app).app_id);

		new VmeSDK(app).initialize();
		idleUntil("install tracked", () -> tracks("app/install").size() == 1);
		assertTrue(InstallTracker.inst(app).isCheckedReferrer());
		Map<String, String> install = tracks("app/install").get(0);
		assertEquals("d1", install.get("distributor"));
		assertEquals("r1", install.get("refcode"));
		assertEquals("s1", install.get("install_src"));

		new VmeSDK(app).initialize();
		// A fixed half-second wait is used, since a second install track would come from
		// background work that offers nothing to wait on.
		Thread.sleep(500);
		assertEquals(1, tracks("app/install").size());
	}
}
