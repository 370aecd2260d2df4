package com.belvabex.sign_in;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvabex.sign_in.model.UserInfo;

public class Constants {

	public static int screenHeight;

	/**
	 * Persists the logged-in user through the app's preferences.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		App.getPreferenceManager().setUserInfo(new Gson().toJson(userInfo));
	}

	/**
	 * Never null: an empty UserInfo while logged out.
	 */
	public static UserInfo getUserInfo() {
		String json = App.getPreferenceManager().getUserInfo();
		if (TextUtils.isEmpty(json)) {
			return new UserInfo();
		}
		return new Gson().fromJson(json, UserInfo.class);
	}

	public static boolean hashLogin() {
		return !TextUtils.isEmpty(getUserInfo().getHdssessid());
	}

	public static void logout() {
		App.getPreferenceManager().setUserInfo(null);
	}
}
