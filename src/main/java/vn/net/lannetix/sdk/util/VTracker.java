/*
 * Activates the Facebook app events logger, runs the install tracker until a persisted flag says
 * install was tracked, and reports concurrent-user activity. runAppActiveChecker starts a Timer
 * that posts a foreground check to the Handler every 50 ms. That check calls trackCcuActive or
 * trackCcuDeactivate, and the static isAppActive flag makes each report fire only when the state
 * changes.
 */
package vn.net.lannetix.sdk.util;

import android.content.Context;
import android.os.Handler;

import com.facebook.AppEventsLogger;

import java.util.Timer;
import java.util.TimerTask;

import vn.net.lannetix.sdk.handle.TrackTask;

public class VTracker {

	public static final String PREFIX = "vtracker::";
	public static final String INSTALL_TRACKED = PREFIX + "install_tracked";
	public static final String REFERRER_CHECKED = PREFIX + "referrer_checked";
	
	private static VTracker instance;
	private Context context;
	private Handler handler;
	
	private static boolean isAppActive = false;
	
	private VTracker(Context context) {
		// The Handler binds to the looper of the thread that first calls inst, so that thread
		// needs a looper, and the foreground checks run on it.
		handler = new Handler();
		this.context = context;
	}
	
	public static VTracker inst(Context context) {
		if (instance == null) {
			instance = new VTracker(context);
		}
		return instance;
	}
	
	public void trackInstall() {
        AppEventsLogger.activateApp(context, AppProps.inst(context).getProps().get(Const.FACEBOOK_APP_ID));
		// trackInstall never sets the flag itself; until setInstallTracked runs, each call tracks
		// again.
		if (!isInstallTracked()) {
			InstallTracker.inst(context).track();
		}
	}
	
	public boolean isInstallTracked() {
		return VShared.inst(context).getBoolean(INSTALL_TRACKED, false);
	}
	
	public void setInstallTracked() {
		VShared.inst(context).putBoolean(INSTALL_TRACKED, true);
	}
	
	public void runAppActiveChecker() {
		AppActiveCheckTimerTask appActiveCheckerTask = new AppActiveCheckTimerTask();
		Timer timer = new Timer();
		// Starts at once and repeats every 50 ms, and each call starts another Timer.
		timer.schedule(appActiveCheckerTask, 0, 50);
	}
	
	public void trackCcuActive() {
		// Active is reported only while a current user is stored, so the flag stays false until
		// one exists.
		if (!isAppActive && VShared.inst(context).getCurrentUser() != null) {
			new TrackTask(context).ccuActive();
			isAppActive = true;
		}
	}
	
	public void trackCcuDeactivate() {
		if (isAppActive) {
			if (VShared.inst(context).getCurrentUser() != null) {
				new TrackTask(context).ccuDeactivate();
			}
			// The flag is cleared even without a user, so the next foreground check can report
			// active again.
			isAppActive = false;
		}
	}
	
	private class AppActiveCheckTimerTask extends TimerTask {
		
		public AppActiveCheckTimerTask() {}
		
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (Utils.isAppInForeground(context)) {
						trackCcuActive();
					} else {
						trackCcuDeactivate();
					}
				}
			});
		}
	}
}
