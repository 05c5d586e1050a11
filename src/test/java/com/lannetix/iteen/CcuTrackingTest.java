package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;

import vn.net.lannetix.sdk.util.VTracker;

/** In a class of its own: the checker's timer outlives the test and shares the active state. */
public class CcuTrackingTest extends SdkTestBase {

	private long count(String kind, String username) {
		return server.tracks.stream().filter(track -> kind.equals(track.get("kind")) && username.equals(track.get("username"))).count();
	}

	@Test
	public void activeIsTrackedOnceInFrontAndDeactivateOnceAfter() throws Exception {
		String username = loginAsGuest().getUsername();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, GameActivity.class);
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The checker reads the running tasks, and a single task with GameActivity on top makes
		// the app count as in front.
		shadowOf(activityManager).setTasks(Collections.singletonList(task));

		VTracker.inst(app).runAppActiveChecker();
		idleUntil("active tracked", () -> count("ccu/active", username) == 1);
		shadowOf(activityManager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		idleUntil("deactivate tracked", () -> count("ccu/deactivate", username) == 1);
		// Twenty more looper runs, about 400 ms in all, give the checker's timer time to post a
		// repeat, so the counts of 1 below prove there are no duplicates.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, count("ccu/active", username));
		assertEquals(1, count("ccu/deactivate", username));
	}
}
