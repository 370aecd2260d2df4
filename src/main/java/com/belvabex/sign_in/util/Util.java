package com.belvabex.sign_in.util;

import android.os.Environment;

public class Util {

	/**
	 * Gives the absolute path of the primary external storage directory.
	 */
	public static String getSDCardAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
