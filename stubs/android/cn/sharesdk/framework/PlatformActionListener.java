/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
