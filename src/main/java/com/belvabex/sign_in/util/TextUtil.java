/*
 * Text helpers for the sign-in screen: null-to-empty conversion and coloured spans.
 */
package com.belvabex.sign_in.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextUtil {
	/**
	 * Returns an empty string for null or empty input, otherwise msg itself.
	 */
	public static String getString(String msg) {
		if (TextUtils.isEmpty(msg) || msg == null) {
			return "";
		}
		return msg;
	}

	public static SpannableStringBuilder getColorText(String str, int color, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at end take the colour too, but text
		// inserted at start does not.
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

    public static SpannableStringBuilder getSignRemandStr() {
        String str = "签到成功(点击按钮可取消签到)";
        // Starting at index 4 leaves the first four characters in the default colour and greys the
        // bracketed hint through the end.
        return getColorText(str, Color.parseColor("#999999"), 4, str.length());
    }

    public static SpannableStringBuilder getRepeatSignRemandStr(){
        String str = "重复签到(点击按钮可取消签到)";
        return getColorText(str, Color.parseColor("#999999"), 4, str.length());

    }
}
