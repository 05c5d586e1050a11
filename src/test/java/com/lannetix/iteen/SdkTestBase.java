package com.lannetix.iteen;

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

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;
import vn.net.lannetix.sdk.util.AppProps;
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
		for (Class<?> type : new Class<?>[] { VShared.class, AppProps.class, VTracker.class, InstallTracker.class }) {
			setStatic(type, "instance", null);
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
