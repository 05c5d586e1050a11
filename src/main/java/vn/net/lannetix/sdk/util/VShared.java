/*
 * Keeps SDK state in one private SharedPreferences file behind a lazily created singleton. It
 * stores the play-now user and the current user as Jackson JSON strings, a referrer string, and
 * any boolean flags callers choose. Readers treat a missing or empty string as no user, which is
 * how removeCurrentUser clears the current user. Every write uses commit, so it finishes before
 * returning.
 */
package vn.net.lannetix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import vn.net.lannetix.sdk.object.User;

public class VShared {

	private static final String NAME 		= "vmesdk::sharedpreferences";
	public static final String USER_PLAYNOW 	= "vmesdk::sharedpreferences::user:playnow";
	public static final String USER_CURRENT 	= "vmesdk::sharedpreferences::user:current";
	public static final String REFERRER_VALUES 	= "referrer_values::";
	
	private static VShared instance;
	private static ObjectMapper mapper = new ObjectMapper();
	
	private SharedPreferences shared;
	@SuppressWarnings("unused")
	private Context context;
	
	private VShared(Context context) {
		this.context = context;
		shared = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static VShared inst(Context context) {
		if (instance == null) {
			instance = new VShared(context);
		}
		return instance;
	}
	
	private SharedPreferences getShared() {
		return shared;
	}
	
	private SharedPreferences.Editor getEditor() {
		SharedPreferences.Editor editor = getShared().edit();
		return editor;
	}
	
	public void setPlaynowUser(User user) {
		SharedPreferences.Editor editor = getEditor();
		try {
			editor
			.putString(USER_PLAYNOW, mapper.writeValueAsString(user))
			.commit();
		} catch (JsonProcessingException e) {
			// When serialization fails, the edit is never committed and the old stored value
			// stays.
			e.printStackTrace();
		}
	}
	
	public User getPlaynowUser() {
		User user = null;
		try {
			// Returns null when the key is missing or empty, and also when parsing fails, since
			// the IOException is only printed.
			user= getShared().getString(USER_PLAYNOW, "").equals("") ? null : mapper.readValue(getShared().getString(USER_PLAYNOW, ""), User.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public void setCurrentUser(User user) {
		SharedPreferences.Editor editor = getEditor();
		try {
			editor
			.putString(USER_CURRENT, mapper.writeValueAsString(user))
			.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	
	public User getCurrentUser() {
		User user = null;
		try {
			user = getShared().getString(USER_CURRENT, "").equals("") ? null : mapper.readValue(getShared().getString(USER_CURRENT, ""), User.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Writes an empty string rather than removing the key; getCurrentUser maps that to null.
	 */
	public void removeCurrentUser() {
		getEditor()
		.putString(USER_CURRENT, "")
		.commit();
	}

	public void saveReferrer(String refValues) {
		getShared().edit().putString(REFERRER_VALUES, refValues).commit();
	}
	
	public String getReferrer() {
		return getShared().getString(REFERRER_VALUES, "");
	}
	
	/**
	 * The key space is shared with other callers; for example, VTracker stores its install flag
	 * here.
	 */
	public void putBoolean(String key, boolean value) {
		getShared().edit().putBoolean(key, value).commit();
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return getShared().getBoolean(key, defValue);
	}
}
