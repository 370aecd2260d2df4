/*
 * Thin wrappers over android.util.Log that forward each message only while Config.DEVELOPER_MODE
 * is DEBUG.TRUE and drop it when it is FALSE. The mode is read on every call, so a change to the
 * config value takes effect at once. The Throwable overloads log the stack trace with an empty
 * message, and w(Throwable) also uses an empty tag.
 */
package com.belvabex.sign_in.util;

import android.util.Log;

import com.belvabex.sign_in.config.Config;

public class LogUtil {

	private static DEBUG getModel() {
		return Config.DEVELOPER_MODE;
	}

	public boolean isShowLog() {
		return getModel() == DEBUG.TRUE;
	}

	public static void d(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.d(tag, msg);
			break;
		}
	}

	public static void d(Class<?> cls, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.d(cls.getSimpleName(), msg);
		}
	}

	public static void e(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, Throwable e){
		switch (getModel()) {
		case TRUE:
			Log.e(tag, "" ,e);
		}
	}

	public static void e(Class<?> cls, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.e(cls.getSimpleName(), msg);
		}
	}

	public static void i(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.i(tag, msg);
			break;
		}
	}

	public static void i(Class<?> cls, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.i(cls.getSimpleName(), msg);
		}
	}

	public static void v(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.v(tag, msg);
			break;
		}
	}

	public static void w(String tag, String msg) {
		switch (getModel()) {
		case TRUE:
			Log.w(tag, msg);
			break;
		}
	}

	public static void w(String tag, Throwable e) {
		switch (getModel()) {
		case TRUE:
			Log.w(tag, "", e);
			break;
		}
	}

	public enum DEBUG {
		TRUE, FALSE;
	}

	public static void w(Throwable e) {
		switch (getModel()) {
		case TRUE:
			Log.w("", "", e);
			break;
		}
	}
}
