/*
 * Singleton that starts one background thread per instance. The thread waits up to about ten
 * seconds for an install referrer to appear in VShared, then marks the referrer check done and
 * sends the install track through TrackTask.
 */
package vn.net.lannetix.sdk.util;

import android.content.Context;

import vn.net.lannetix.sdk.handle.TrackTask;

public class InstallTracker {
	private static InstallTracker instance;
	private Context context;

	private InstallTracker(Context context) {
		this.context = context.getApplicationContext();
	}

	public static InstallTracker inst(Context context) {
		if (instance == null)
			instance = new InstallTracker(context);

		return instance;
	}

	/**
	 * Persisted in VShared under VTracker.REFERRER_CHECKED. It reads false until doneCheckReferrer
	 * has run.
	 */
	public boolean isCheckedReferrer() {
		return VShared.inst(context).getBoolean(VTracker.REFERRER_CHECKED, false);
	}

	public void doneCheckReferrer() {
		VShared.inst(context).putBoolean(VTracker.REFERRER_CHECKED, true);
	}
	
	/**
	 * Only ever set to true, so track starts its thread at most once per instance.
	 */
	private boolean isSending;

	public void track() {
		if (!isSending) {
			isSending = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					VLog.i("InstallTracker ... Start");
					int i = 0;
					// Polls every 200 ms. It stops on the first non-empty referrer, after 50 empty
					// polls, or on an interruption, because the catch falls through to the break.
					while (i < 50) {
						try {
							if (i%5 == 0)
								VLog.i("InstallTracker ... i="+i);

							Thread.sleep(200); // 200 * 50 = 10s

							if (VShared.inst(context).getReferrer().equals("")) {
								i++;
								continue;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
					// Marked done even if no referrer arrived, and the install track is sent
					// either way.
					doneCheckReferrer();
					VLog.i("InstallTracker ... End");
					new TrackTask(context).install();
				}
			}).start();
		}
	}
}
