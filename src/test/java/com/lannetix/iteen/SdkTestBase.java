package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;
import vn.net.lannetix.sdk.handle.LoginTask;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.AppProps;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.InstallTracker;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VTracker;
import vn.net.lannetix.sdk.view.VWebView;

/** Starts the server stand-in and gives each test a fresh SDK state, as a new install has. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected SdkServer server;
	protected Context app;

	@Before
	public void resetSdk() throws Exception {
		server = SdkServer.start();
		app = RuntimeEnvironment.getApplication();
		// Each singleton is replaced at once, never left empty, since a thread of an earlier
		// test may still be asking for it.
		for (Class<?> type : new Class<?>[] { VShared.class, AppProps.class, VTracker.class, InstallTracker.class }) {
			Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
			constructor.setAccessible(true);
			setStatic(type, "instance", constructor.newInstance(app));
		}
		setStatic(VTracker.class, "isAppActive", false);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, while the SDK's background work goes on. */
	protected static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** Logs a guest in through the SDK's play-now request, as the login page would. */
	protected User loginAsGuest() throws InterruptedException {
		new LoginTask(app, null, null, null, Const.URL.API_PLAYNOW, "").execute();
		idleUntil("guest logged in", () -> VShared.inst(app).getPlaynowUser() != null);
		return VShared.inst(app).getCurrentUser();
	}

	/** LoginActivity after a tap on Login, with the install's referrer check done. */
	protected LoginActivity tapLogin() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		InstallTracker.inst(app).doneCheckReferrer();
		click(activity, "Login");
		return activity;
	}

	protected static VWebView shownOverlay(Context context) throws InterruptedException {
		idleUntil("overlay shown", () -> overlay(context) != null);
		return overlay(context);
	}

	protected static void idleUntilGameStarted(LoginActivity activity) throws InterruptedException {
		idleUntil("game started", activity::isFinishing);
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The payment page's navigation when the user submits a card. */
	protected static String cardInput(String telco, String seri, String pin) throws Exception {
		JSONObject input = new JSONObject().put("telco", telco).put("seri", seri).put("pin", pin)
				.put("token", "page-token").put("time", 1765000000L).put("server_id", "1");
		return "vmesdk://payment/card/input/" + URLEncoder.encode(input.toString(), "UTF-8");
	}

	/** The web page's navigation to a URL, through the overlay's WebViewClient. */
	protected static void navigate(VWebView page, String url) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	protected static void click(Activity activity, String text) {
		findButton(activity.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((TextView) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The SDK's overlay web view that is now shown in a window, or null. */
	protected static VWebView overlay(Context context) {
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		for (View root : windows.getViews()) {
			if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 && ((ViewGroup) root).getChildAt(0) instanceof VWebView) {
				return (VWebView) ((ViewGroup) root).getChildAt(0);
			}
		}
		return null;
	}
}
