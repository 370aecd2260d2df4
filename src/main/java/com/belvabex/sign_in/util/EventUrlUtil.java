/*
 * Reads web event URLs of the form .../event/<id>/?is_easy=<value>. One method checks that shape
 * with a regex, and the others cut out the id or the is_easy value, returning null when a marker
 * is absent.
 */
package com.belvabex.sign_in.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 活动验证Url工具类
 * </p>
 * 
 */
public class EventUrlUtil {

	/**
	 * <p>
	 * 验证Url是否为原生码的网页活动Url
	 * </p>
	 * 
	 * @param url 网页Url地址
	 * @return boolean 网页活动Url有效性
	 */
	public static boolean checkWebEventUrl(String url) {
		// The anchored pattern needs "/event/" to appear before "/?is_easy=".
		String regex = "^(.*/event/.*/\\?is_easy=.*)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}

	/**
	 * <p>
	 * 获取活动ID
	 * </p>
	 */
	public static String getEventId(String url) {
		String eventId = null;
		String idStr = "/event/";
		String easyStr = "/?is_easy=";
		int idIndex = url.indexOf(idStr);
		if (idIndex >= 0) {
			int easyIndex = url.indexOf(easyStr);
			if (easyIndex >= 0) {
				idIndex += idStr.length();
				// For .../event/42/?is_easy=1 this yields "42".
				eventId = url.substring(idIndex, easyIndex);
			}
		}
		return eventId;
	}

	/**
	 * <p>
	 * 获取是否为原生码
	 * </p>
	 */
	public static String isEasy(String url) {
		String easyStr = "/?is_easy=";
		int easyIndex = url.indexOf(easyStr);
		if (easyIndex < 0) {
			return null;
		} else {
			easyIndex += easyStr.length();
			// This returns the rest of the URL after "=", for example "1".
			return url.substring(easyIndex);
		}
	}
}
