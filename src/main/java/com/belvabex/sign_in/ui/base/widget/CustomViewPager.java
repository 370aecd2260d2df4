/*
 * Uses a flag to stop the pager from taking touch events, so a screen can hold it on one page
 * while code still moves between pages.
 */
package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping setNoScroll(true) turns off; setCurrentItem still changes pages.
 */
public class CustomViewPager extends ViewPager {

	private boolean isNoScroll;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		isNoScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With the flag set, the pager neither intercepts its children's touches nor handles its
		// own, so the children still get their taps.
		return !isNoScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !isNoScroll && super.onTouchEvent(event);
	}
}
