/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String mUserId;

	public String getUserId() {
		return mUserId;
	}
}
