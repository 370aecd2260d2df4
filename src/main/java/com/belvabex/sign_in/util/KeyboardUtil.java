package com.belvabex.sign_in.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	private static final long DELAY = 300;

	/**
	 * Focuses the view and opens the soft keyboard for it a moment later, once the screen is laid
	 * out.
	 */
	public static void showSoftInputDelay(final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		}, DELAY);
	}
}
