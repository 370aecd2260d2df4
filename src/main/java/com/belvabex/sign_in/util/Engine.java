/*
 * Reads the installed package's version code from the package manager, logging and giving 0 when
 * the package isn't found.
 */
package com.belvabex.sign_in.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Engine {
	private static final String TAG = Engine.class.getSimpleName();

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e);
			return 0;
		}
	}
}
