package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's graph request (a sign-in service, not rebuilt). The "me"
 * request answers, on the main thread, with the signed-in account as the user, its name as
 * the email.
 */
public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = null;
				try {
					JSONObject json = new JSONObject();
					json.put("id", String.valueOf(session.accountName.hashCode() & 0x7fffffff));
					json.put("email", session.accountName);
					user = new GraphUser(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCompleted(user, new Response());
			}
		});
	}
}
