/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, String[]> sTestUsers = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/**
	 * Test hook: the user that showUser reports for the platform named platformName (a NAME
	 * constant, e.g. QZone.NAME). A null userId removes it.
	 */
	public static synchronized void setTestUser(String platformName, String userId, String nickname) {
		if (userId == null) {
			sTestUsers.remove(platformName);
		} else {
			sTestUsers.put(platformName, new String[] { userId, nickname });
		}
	}

	/** Test hook: forgets every user set with setTestUser. */
	public static synchronized void clearTestUsers() {
		sTestUsers.clear();
	}

	/** { userId, nickname } of the platform's test user, or null. */
	static synchronized String[] getTestUser(String platformName) {
		return sTestUsers.get(platformName);
	}
}
