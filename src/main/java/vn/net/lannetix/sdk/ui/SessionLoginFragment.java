/*
 * Creating the fragment opens the active Facebook session and lets the library show its sign-in
 * UI. Every state change of that session comes back through statusCallback into
 * onSessionStateChange. An opened session starts an asynchronous me-request, and its result goes
 * to the host activity, which must be a FacebookLoginActivity. A closed session finishes the host
 * instead.
 */
package vn.net.lannetix.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import vn.net.lannetix.sdk.util.VLog;

/**
 * Signs in to Facebook, asks for the signed-in user and hands the user's JSON to
 * FacebookLoginActivity. A failed sign-in ends the activity without a login.
 */
public class SessionLoginFragment extends Fragment {

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(getActivity(), true, statusCallback);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// The me-request finishes later, and the fragment may be detached by then, so
					// without an activity nothing is done.
					if (getActivity() == null) {
						return;
					}
					if (user != null) {
						((FacebookLoginActivity) getActivity()).onFacebookSessionLogin(user.getInnerJSONObject());
					} else {
						getActivity().finish();
					}
				}
			}).executeAsync();
		} else if (state.isClosed()) {
			VLog.i("SessionLoginFragment sign-in failed: " + exception);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}
}
