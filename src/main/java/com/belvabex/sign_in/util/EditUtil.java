package com.belvabex.sign_in.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditUtil {

	/**
	 * Hides the soft keyboard that the view's window shows.
	 */
	public static void hideMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * True when the field holds anything besides leading and trailing blanks.
	 */
	public static boolean haveDate(EditText editText) {
		return !TextUtils.isEmpty(getDateByEdit(editText));
	}

	/**
	 * The field's text without leading and trailing blanks.
	 */
	public static String getDateByEdit(EditText editText) {
		return editText.getText().toString().trim();
	}
}
