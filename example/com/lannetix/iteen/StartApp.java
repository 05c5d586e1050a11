package com.lannetix.iteen;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the demo app in its host here: the game-server stand-in, then LoginActivity under
 * Robolectric, and prints what the screen shows. The login page comes once the install's
 * referrer check is done (about 10 s on a new install).
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends SdkTestBase {

	@Test
	public void start() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("LoginActivity shows the button: " + findButton(activity.getWindow().getDecorView(), "Login").getText());
		click(activity, "Login");
		System.out.println("After Login the overlay shows: " + shadowOf(shownOverlay(activity)).getLastLoadedUrl());
	}
}
