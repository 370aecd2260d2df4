package com.belvabex.sign_in.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
	private static final String TAG = AppUtil.class.getSimpleName();

	/**
	 * Same notion of a network as NetUtils: a mobile or Wi-Fi connection.
	 */
	public static boolean hasInternet(Context context) {
		return NetUtils.getNetworkState(context) != NetUtils.Status.NONE;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e);
			return "";
		}
	}
}
