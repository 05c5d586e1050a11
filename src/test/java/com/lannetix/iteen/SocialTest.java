package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.net.lannetix.sdk.handle.LoginTask;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.ui.FacebookLoginActivity;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.VShared;

public class SocialTest extends SdkTestBase {

	private void addAccount(String name, String type) {
		// Adds an account of the given type to the shadowed AccountManager, where the SDK's picker
		// looks for it.
		shadowOf(AccountManager.get(app)).addAccount(new Account(name, type));
	}

	/** OK in the account picker, on the account that the picker selects first. */
	private static void pickFirstAccount(String... expectedOptions) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Only the first expectedOptions.length items are compared, so the picker may list more
		// rows than the test names.
		CharSequence[] options = shadowOf(picker).getItems();
		for (int i = 0; i < expectedOptions.length; i++) {
			assertEquals(expectedOptions[i], options[i].toString());
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled after OK so that the SDK's reaction to the choice runs before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connects the logged-in guest from the payment page, as the page's link does. */
	private void connectFromPaymentPage(String url) throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		click(game, "Payment");
		navigate(shownOverlay(game), url);
	}

	@Test
	public void googleLoginOpensTheGame() throws Exception {
		addAccount("player@gmail.com", "com.google");
		LoginActivity activity = tapLogin();
		navigate(shownOverlay(activity), "vmesdk://login-google");
		// The picker lists the Google accounts and then an add-account row, so the first row here
		// is the account added above.
		pickFirstAccount("player@gmail.com", "Thêm tài khoản");
		idleUntilGameStarted(activity);
		assertEquals("google", VShared.inst(app).getCurrentUser().getType());
	}

	@Test
	public void addingAGoogleAccountReturnsToThePicker() throws Exception {
		LoginActivity activity = tapLogin();
		navigate(shownOverlay(activity), "vmesdk://login-google");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// An authenticator for the account type lets the add-account row start adding an account;
		// with no account yet, that row is the only option.
		shadowOf(AccountManager.get(app)).addAuthenticator("com.google");
		pickFirstAccount("Thêm tài khoản");
		addAccount("added@gmail.com", "com.google");
		// Once the account appears the SDK shows a new picker, which the reference check against
		// the first dialog detects.
		idleUntil("picker shown again", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
		pickFirstAccount("added@gmail.com", "Thêm tài khoản");
		idleUntilGameStarted(activity);
	}

	@Test
	public void facebookLoginSignsInThroughFacebookLoginActivity() throws Exception {
		addAccount("fan@example.com", "com.facebook.auth.login");
		LoginActivity activity = tapLogin();
		navigate(shownOverlay(activity), "vmesdk://login-facebook");
		pickFirstAccount("fan@example.com");
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		// LoginActivity starts FacebookLoginActivity with PICK_TYPE "login", and the test builds
		// that activity from the same intent.
		assertEquals("login", signIn.getStringExtra(Const.PICK_TYPE));
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, signIn).setup().get();
		idleUntilGameStarted(activity);
		assertTrue(facebook.isFinishing());
		assertEquals("facebook", VShared.inst(app).getCurrentUser().getType());
	}

	@Test
	public void failedFacebookSignInEndsWithoutALogin() throws Exception {
		// Here no account is picked and the sign-in fails, so FacebookLoginActivity finishes
		// without a current user while LoginActivity stays open.
		LoginActivity activity = tapLogin();
		navigate(shownOverlay(activity), "vmesdk://login-facebook");
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, signIn).setup().get();
		idleUntil("sign-in ended", facebook::isFinishing);
		assertNull(VShared.inst(app).getCurrentUser());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void guestConnectsToGoogle() throws Exception {
		String guest = loginAsGuest().getUsername();
		addAccount("linked@gmail.com", "com.google");
		connectFromPaymentPage("vmesdk://connect-google");
		pickFirstAccount("linked@gmail.com");
		// Connecting keeps the guest's username but changes the type of both the current user and
		// the saved play-now user to google.
		idleUntil("connected", () -> "google".equals(VShared.inst(app).getCurrentUser().getType()));
		assertEquals("Kết nối Tài khoản thành công", ShadowToast.getTextOfLatestToast());
		assertEquals(guest, VShared.inst(app).getCurrentUser().getUsername());
		assertEquals("google", VShared.inst(app).getPlaynowUser().getType());
	}

	@Test
	public void connectWithAnEmailOfAnotherAccountIsRefused() throws Exception {
		// First creates a Google account for this email, so that the guest's later connect with
		// the same email is refused.
		new LoginTask(app, null, null, null, Const.URL.API_LOGIN_GOOGLE, "taken@gmail.com").execute();
		idleUntil("google account made", () -> VShared.inst(app).getCurrentUser() != null);
		User guest = loginAsGuest();
		addAccount("taken@gmail.com", "com.google");
		connectFromPaymentPage("vmesdk://connect-google");
		pickFirstAccount("taken@gmail.com");
		idleUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Kết nối Tài khoản thất bại: taken@gmail.com đã gắn với tài khoản khác", ShadowToast.getTextOfLatestToast());
		// After the refusal the guest stays logged in as play-now.
		assertEquals("playnow", VShared.inst(app).getCurrentUser().getType());
		assertEquals(guest.getUsername(), VShared.inst(app).getCurrentUser().getUsername());
	}
}
