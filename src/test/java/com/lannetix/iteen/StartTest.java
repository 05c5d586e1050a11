/*
 * Builds LoginActivity and GameActivity and checks that each window has FLAG_FULLSCREEN set and
 * shows its buttons, which are found by label through findButton.
 */
package com.lannetix.iteen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTestBase {

	@Test
	public void loginAndGameScreensStartFullScreenWithTheirButtons() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(findButton(login.getWindow().getDecorView(), "Login"));

		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Labels must match the button text exactly, since findButton compares whole strings; the
		// label is also the assertion message, naming whichever button is missing.
		for (String button : new String[] { "Payment", "Purchase item", "Logout" }) {
			assertNotNull(button, findButton(game.getWindow().getDecorView(), button));
		}
	}
}
