/*
 * Reports the device's connection type through the system ConnectivityManager.
 */
package com.belvabex.sign_in.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	public enum Status {
		NONE, WIFI, MOBILE;
	}

	/**
	 * Mobile is checked first, so it wins when both networks are up; CONNECTING counts as
	 * connected, and a missing NetworkInfo gives a null state that falls through to the next check
	 * and finally to NONE.
	 */
	public static Status getNetworkState(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state = info == null ? null : info.getState();
		Status status;
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			status = Status.MOBILE;
		} else {
			info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			state = info == null ? null : info.getState(); // 判断wifi
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				status = Status.WIFI;
			} else {
				status = Status.NONE;
			}

		}
		return status;
	}
}
