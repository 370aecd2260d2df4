package com.belvabex.sign_in;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (device unique id, logged-in user), kept in SharedPreferences so they
 * survive restarts.
 */
public class PreferenceManager {
	private static final String PREFS_NAME = "sign_in";
	private static final String KEY_UNIQUE_ID = "unique_id";
	private static final String KEY_USER_INFO = "user_info";

	private SharedPreferences mPreferences;

	public PreferenceManager(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getUniqueId() {
		return mPreferences.getString(KEY_UNIQUE_ID, null);
	}

	public void setUniqueId(String uniqueId) {
		mPreferences.edit().putString(KEY_UNIQUE_ID, uniqueId).commit();
	}

	/**
	 * The logged-in user as JSON, or null when logged out.
	 */
	String getUserInfo() {
		return mPreferences.getString(KEY_USER_INFO, null);
	}

	void setUserInfo(String json) {
		mPreferences.edit().putString(KEY_USER_INFO, json).commit();
	}
}
