package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.InstallTracker;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.view.VWebView;

public class LoginTest extends SdkTestBase {

	@Test
	public void playNowLogsInAGuestAndOpensTheGame() throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		InstallTracker.inst(app).doneCheckReferrer();
		click(activity, "Login");
		idleUntil("login page shown", () -> overlay(activity) != null);
		VWebView page = overlay(activity);
		assertEquals(Const.URL.VIEW_LOGIN, shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "vmesdk://playnow");
		idleUntil("game started", () -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		User user = VShared.inst(app).getCurrentUser();
		assertEquals("playnow", user.getType());
		assertEquals(user.getUsername(), VShared.inst(app).getPlaynowUser().getUsername());
		assertEquals("Welcome, " + user.getUsername(), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
