/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/** Delivers the message to callback on the main thread. */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
