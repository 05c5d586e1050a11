package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fasterxml.jackson.databind.ObjectMapper;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class LoginTest extends SdkTestBase {

	@Test
	public void playNowLogsInAGuestAndOpensTheGame() throws Exception {
		LoginActivity activity = tapLogin();
		VWebView page = shownOverlay(activity);
		assertEquals(Const.URL.VIEW_LOGIN, shadowOf(page).getLastLoadedUrl());

		// Play-now logs in a new guest, and the SDK also keeps it as the saved play-now user,
		// which the username check below compares against.
		navigate(page, "vmesdk://playnow");
		idleUntilGameStarted(activity);
		User user = VShared.inst(app).getCurrentUser();
		assertEquals("playnow", user.getType());
		assertEquals(user.getUsername(), VShared.inst(app).getPlaynowUser().getUsername());
		assertEquals("Welcome, " + user.getUsername(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAccountLogsInWithoutTheLoginPage() throws Exception {
		// A guest saved by loginAsGuest makes tapLogin go straight to GameActivity, so no overlay
		// is ever shown.
		String username = loginAsGuest().getUsername();
		LoginActivity activity = tapLogin();
		idleUntilGameStarted(activity);
		assertEquals(username, VShared.inst(app).getCurrentUser().getUsername());
		assertNull(overlay(activity));
	}

	@Test
	public void refusedSavedAccountIsRemovedAndTheMessageShown() throws Exception {
		// A saved user the server does not know. The login with it is refused, and the SDK clears
		// the current user and keeps the login screen open.
		VShared.inst(app).setCurrentUser(new ObjectMapper().readValue("{\"username\":\"nobody\",\"type\":\"playnow\",\"loginID\":\"x\"}", User.class));
		LoginActivity activity = tapLogin();
		idleUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Đăng nhập thất bại: Tài khoản nobody không tồn tại", ShadowToast.getTextOfLatestToast());
		assertNull(VShared.inst(app).getCurrentUser());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void mlookAccountLogsIn() throws Exception {
		LoginActivity activity = tapLogin();
		// The URL carries the mlook username and password as path segments, here mlook_demo and
		// demo123.
		navigate(shownOverlay(activity), "vmesdk://login-mlook/input/mlook_demo/demo123");
		idleUntilGameStarted(activity);
		assertEquals("mlook_demo", VShared.inst(app).getCurrentUser().getUsername());
		assertEquals("mlook", VShared.inst(app).getCurrentUser().getType());
	}

	@Test
	public void wrongMlookPasswordReloadsTheMlookPageWithTheMessage() throws Exception {
		LoginActivity activity = tapLogin();
		VWebView page = shownOverlay(activity);
		navigate(page, "vmesdk://login-mlook/input/mlook_demo/wrong");
		// On a wrong password the SDK reloads the mlook page with status -1 and the URL-encoded
		// message as query parameters.
		String expected = Const.URL.VIEW_LOGIN_MLOOK + "?status=-1&message=" + Uri.encode("Sai tên đăng nhập hoặc mật khẩu");
		idleUntil("mlook page reloaded", () -> expected.equals(shadowOf(page).getLastLoadedUrl()));
		assertNull(VShared.inst(app).getCurrentUser());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void logoutEndsTheLoginAndReturnsToTheLoginScreen() throws Exception {
		loginAsGuest();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		click(game, "Logout");
		assertNull(VShared.inst(app).getCurrentUser());
		assertEquals("Logout..", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device's Back key on the page. WebView under the host hands no key to its OnKeyListener, so the test does. */
	private static void pressBack(View view) throws Exception {
		// Reads View's private listener holder and its key listener by reflection. This depends on
		// those Android field names, and it fails with NoSuchFieldException, or with a
		// NullPointerException if no listener was ever set.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(view);
		Field onKey = listeners.getClass().getDeclaredField("mOnKeyListener");
		onKey.setAccessible(true);
		((View.OnKeyListener) onKey.get(listeners)).onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void closeBackKeyAndBackWithoutHistoryHideTheOverlay() throws Exception {
		LoginActivity activity = tapLogin();
		navigate(shownOverlay(activity), "vmesdk://close");
		idleUntil("closed", () -> overlay(activity) == null);

		click(activity, "Login");
		VWebView page = shownOverlay(activity);
		pressBack(page);
		idleUntil("closed by Back", () -> overlay(activity) == null);

		click(activity, "Login");
		navigate(shownOverlay(activity), "vmesdk://back");
		idleUntil("closed by back", () -> overlay(activity) == null);
	}

	@Test
	public void backWithHistoryReloadAndLoadErrorStayInTheOverlay() throws Exception {
		LoginActivity activity = tapLogin();
		VWebView page = shownOverlay(activity);
		shadowOf(page).setCanGoBack(true);
		navigate(page, "vmesdk://back");
		navigate(page, "vmesdk://reload");
		// A load error on the login page makes the SDK replace the page with its own error source
		// through loadDataWithBaseURL.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", Const.URL.VIEW_LOGIN);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertEquals(VWebView.ERROR_PAGE_SOURCE, shadowOf(page).getLastLoadDataWithBaseURL().data);
		// After back, reload and the error, the same overlay is still the one shown.
		assertEquals(page, overlay(activity));
	}

	@Test
	public void translucencyChangeReachesTheShownOverlaysWindow() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The window manager is built directly on the activity and shows a plain View, so no login
		// flow runs.
		VWindowManager windows = new VWindowManager(activity);
		View page = new View(activity);
		windows.showView(page);
		windows.setTranslucent(true);
		shadowOf(Looper.getMainLooper()).idle();

		View window = page.getRootView();
		// The host's root parent keeps the params actually applied to the window in a private
		// field. Comparing them to the view's own params checks that setTranslucent reached the
		// window already shown.
		Field attributes = window.getParent().getClass().getDeclaredField("mWindowAttributes");
		attributes.setAccessible(true);
		int shownFormat = ((WindowManager.LayoutParams) attributes.get(window.getParent())).format;
		assertEquals(((WindowManager.LayoutParams) window.getLayoutParams()).format, shownFormat);
		assertTrue(shownFormat != PixelFormat.TRANSLUCENT);
	}
}
