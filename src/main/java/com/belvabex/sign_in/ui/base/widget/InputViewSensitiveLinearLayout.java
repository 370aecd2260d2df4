package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout of a window that resizes for the soft keyboard: it shrinks when the keyboard shows
 * and grows back when it hides, and the listener is told each time.
 */
public class InputViewSensitiveLinearLayout extends LinearLayout {

	public interface OnInputViewListener {
		void onShowInputView();

		void onHideInputView();
	}

	private OnInputViewListener mListener;

	public InputViewSensitiveLinearLayout(Context context) {
		super(context);
	}

	public InputViewSensitiveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputViewListener(OnInputViewListener listener) {
		mListener = listener;
	}

	/**
	 * The first layout (oldh 0) and width-only changes are not keyboard changes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		if (h < oldh) {
			mListener.onShowInputView();
		} else if (h > oldh) {
			mListener.onHideInputView();
		}
	}
}
