/*
 * Reports whether more than 2000 ms have passed since the last accepted back press, and records
 * the time only then. The first call always returns true.
 */
package com.belvabex.sign_in.util;

public class AppExitUtil {
	private static long mExitTime = 0;

	/**
	 * <p>
	 * 按Back键退出应用
	 * </p>
	 * 
	 * @return boolean 距上次按键是否已超过2秒
	 */
	public static boolean onBackAction() {
		boolean isExit = false;
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			mExitTime = System.currentTimeMillis();
			isExit = true;
		}
		return isExit;
	}
}
