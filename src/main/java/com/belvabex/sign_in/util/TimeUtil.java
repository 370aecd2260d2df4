/*
 * Formats timestamps for display; getEventTime and getTime take seconds since the epoch,
 * getSignUnixTime takes them as a string, and getSignTime uses the current clock. All use the
 * device's default time zone.
 */
package com.belvabex.sign_in.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	private static final String TAG = "TimeUtil";

	public static long getTimes() {
		return new Date().getTime();
	}

	public static String getEventTime(long times) {
		// Zero or negative input gives an empty string; the value is multiplied by 1000 to get
		// milliseconds.
		if (times <= 0) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(times * 1000);

		StringBuffer buffer = new StringBuffer();

		// Month adds 1 because Calendar months start at 0; month and day are not zero-padded.
		buffer.append(String.valueOf(cal.get(Calendar.YEAR))).append("年").append(String.valueOf(cal.get(Calendar.MONTH) + 1)).append("月").append(String.valueOf(cal.get(Calendar.DATE))).append("日  ");

		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			buffer.append("周日");
			break;
		case Calendar.MONDAY:
			buffer.append("周一");
			break;
		case Calendar.TUESDAY:
			buffer.append("周二");
			break;
		case Calendar.WEDNESDAY:
			buffer.append("周三");
			break;
		case Calendar.THURSDAY:
			buffer.append("周四");
			break;
		case Calendar.FRIDAY:
			buffer.append("周五");
			break;
		case Calendar.SATURDAY:
			buffer.append("周六");
			break;
		}

		buffer.append(" - ");

		// The morning or afternoon marker is followed by the 24-hour HOUR_OF_DAY, so hour 14 and
		// minute 7 become 下午14:07.
		if (cal.get(Calendar.AM_PM) == Calendar.AM) {
			buffer.append("上午");
		} else {
			buffer.append("下午");
		}

		buffer.append(cal.get(Calendar.HOUR_OF_DAY));
		buffer.append(":");
		// Only minutes get a leading zero.
		if (cal.get(Calendar.MINUTE) < 10) {
			buffer.append("0").append(String.valueOf(cal.get(Calendar.MINUTE)));
		} else {
			buffer.append(String.valueOf(cal.get(Calendar.MINUTE)));
		}
		return buffer.toString();
	}

	/**
	 * Produces year-month-day hour:minute:second, padding only minutes and seconds, so hour 9,
	 * minute 5, second 3 gives 9:05:03.
	 */
	public static String getTime(long times) {
		if (times <= 0) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(times * 1000);

		StringBuffer buffer = new StringBuffer();

		buffer.append(String.valueOf(cal.get(Calendar.YEAR))).append("-").append(String.valueOf(cal.get(Calendar.MONTH) + 1)).append("-").append(String.valueOf(cal.get(Calendar.DATE))).append(" ").append(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))

		.append(":");
		if (cal.get(Calendar.MINUTE) < 10) {
			buffer.append("0").append(String.valueOf(cal.get(Calendar.MINUTE)));
		} else {
			buffer.append(String.valueOf(cal.get(Calendar.MINUTE)));
		}
		buffer.append(":");

		if (cal.get(Calendar.SECOND) < 10) {
			buffer.append("0").append(String.valueOf(cal.get(Calendar.SECOND)));
		} else {
			buffer.append(String.valueOf(cal.get(Calendar.SECOND)));
		}

		return buffer.toString();
	}

	public static String getSignTime() {

		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class between
		// threads.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());// 获取当前时间
		return f.format(curDate);
	}

	/**
	 *获取签到之后返回的时间
	 */
	public static String getSignUnixTime(String unixTime) {
        // If parsing fails the value stays 0, so the epoch instant is formatted rather than an
        // exception being thrown.
        long unixLongTime = 0;
        try {
            unixLongTime=Long.parseLong(unixTime)*1000;
        }catch (Exception e){
            LogUtil.w(TAG,e);
        }

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.sql.Date signDate = new java.sql.Date(unixLongTime);
		return f.format(signDate);
	}

}
