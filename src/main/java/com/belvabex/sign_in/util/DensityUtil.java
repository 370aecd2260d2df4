package com.belvabex.sign_in.util;

import android.content.Context;

/**
 * <p>
 * 像素单位界面控件适配屏幕
 * </p>
 * 
 */
public class DensityUtil {

	/**
	 * <p>
	 * dip转px
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param dpValue
	 *            dip值
	 * @return px值
	 */
	public static int dip2px(Context context, float dpValue) {
		int value = 0;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, giving
			// 5 px.
			value = (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			// When the density cannot be read, the value is returned unscaled and truncated.
			value = (int) dpValue;
		}
		return value;
	}

	/**
	 * <p>
	 * px转dip
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            px值
	 * @return dip值
	 */
	public static int px2dip(Context context, float pxValue) {
		int value = 0;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Rounds the same way: 5 px at density 1.5 is 3.33, giving 3 dp.
			value = (int) (pxValue / scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			value = (int) pxValue;
		}
		return value;
	}
}
