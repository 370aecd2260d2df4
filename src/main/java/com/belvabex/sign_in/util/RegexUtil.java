package com.belvabex.sign_in.util;

import java.util.regex.Pattern;

public class RegexUtil {

	/** Mainland mobile numbers: 11 digits, starting with 13 to 19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNum(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
