/*
 * Drop-down list menu shown in a full-screen transparent popup under an anchor view. Opening
 * slides the list down from above the anchor and fades in the background. Closing runs the slide
 * in reverse and removes the window only once the animation has ended. isAnimRun blocks show and
 * dismiss calls while either slide is running. Rows are drawn by an inner adapter that asks
 * OnPopListMenuItem for each item's label, and taps go to OnPopListMenuItemClickListener.
 */
package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseAdapter;

import java.util.List;

public class PopListMenu<T> implements AdapterView.OnItemClickListener
{
	/**
	 * Background fade animations, each forced to 200 ms to match the list's slide.
	 */
	private Animation bgIn;
	private Animation bgOut;
	private ListView mListView;
	private PopupMenu popupWindow;
	private OnPopListMenuItemClickListener mListener;
	private PopMenuAdapter mAdapter;
	private boolean isOpen;
	/**
	 * Distance from the anchor's bottom edge to the screen bottom, used as the slide length in
	 * both directions.
	 */
	private int mStartY;
	/**
	 * Set while a slide runs and cleared when it ends. Show and dismiss requests made in that
	 * window are dropped, not queued.
	 */
	private boolean isAnimRun;
	private int mSelectIndex;
	private OnPopListMenuItem<T> mCallback;

	public PopListMenu(Context aContext)
	{
		bgIn = AnimationUtils.loadAnimation(aContext, R.anim.pop_list_menu_bg_in);
		bgIn.setDuration(200);

		bgOut = AnimationUtils.loadAnimation(aContext, R.anim.pop_list_menu_bg_out);
		bgOut.setDuration(200);

		View view = LayoutInflater.from(aContext).inflate(R.layout.view_pop_list_menu, null);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setFocusableInTouchMode(true);
		mListView.setFocusable(true);
		// The popup fills the screen so that its transparent background can catch taps outside the
		// list.
		popupWindow = new PopupMenu(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mAdapter = new PopMenuAdapter(aContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Any touch on the backdrop starts the animated close and consumes the event.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				dismiss();
				return true;
			}
		});

		// The window's own animation is turned off because the list and background are animated by
		// hand.
		popupWindow.setAnimationStyle(R.style.pop_list_menu_no_animation);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener aOnDismissListener)
	{
		popupWindow.setOnDismissListener(aOnDismissListener);
	}

	public void setOnPopListMenuItem(OnPopListMenuItem<T> aCallback)
	{
		mCallback = aCallback;
	}

	public boolean isOpen()
	{
		return isOpen;
	}

	public void setSelectIndex(int aIndex)
	{
		mSelectIndex = aIndex;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnPopListMenuItemClickListener(OnPopListMenuItemClickListener aListener)
	{
		mListener = aListener;
	}

	public void addAllData(List<T> aList)
	{
		mAdapter.clearData();
		mAdapter.addAllData(aList);
		mAdapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor)
	{
		if (!isAnimRun)
		{
			isOpen = true;
			final int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// For example, with screenHeight 1920, anchor top at 300 and anchor height 100,
			// mStartY is 1920 - 300 - 100 = 1520. The list then slides in from 1520 px above its
			// resting place.
			mStartY = Constants.screenHeight - location[1] - anchor.getHeight();
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			lp.width = anchor.getWidth();
			// Matches the list to the anchor's width and uses its on-screen x as the left margin,
			// so the list lines up under the anchor.
			lp.setMargins(location[0], 0, 0, 0);
			mListView.setLayoutParams(lp);
			popupWindow.showAsDropDown(anchor, 0, 0);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Focus and outside-touch are set after the window is shown, so update is needed to
			// apply them to the live window.
			popupWindow.update();

			startAnimation(mListView, -mStartY, 0);
			popupWindow.getContentView().startAnimation(bgIn);
		}
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}

	public void noAnimDismiss()
	{
		popupWindow.noAnimDismiss();
	}

	private void startAnimation(final View view, float fromYDelta, final float toYDelta)
	{
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		animation.setDuration(200);
		view.clearAnimation();
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				isAnimRun = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Only the closing slide ends at a non-zero offset. It alone removes the window,
				// and it does so without animation, because the override of dismiss would just
				// start another slide.
				if (toYDelta != 0)
				{
					popupWindow.setFocusable(false);
					popupWindow.noAnimDismiss();
				}
				isAnimRun = false;
			}
		});
		view.startAnimation(animation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Records the selection and refreshes the list before telling the listener, so the
		// listener sees the updated adapter.
		mSelectIndex = position;
		mAdapter.notifyDataSetChanged();
		if (mListener != null)
		{
			mListener.OnPopListMenuItemClick(this, position);
		}
	}

	private class PopupMenu extends PopupWindow
	{
		public PopupMenu(View contentView, int width, int height)
		{
			super(contentView, width, height);
		}

		/**
		 * Redirects any dismiss call on this window into the animated close. While a slide runs
		 * the call does nothing, and the window stays open.
		 */
		@Override
		public void dismiss()
		{
			if (!isAnimRun)
			{
				isOpen = false;
				startAnimation(mListView, 0, -mStartY);
				popupWindow.getContentView().startAnimation(bgOut);
			}
		}

		/**
		 * Bypasses the animated override and removes the window at once.
		 */
		public void noAnimDismiss()
		{
			super.dismiss();
		}
	}

	public interface OnPopListMenuItem<T>
	{
		public String getItemString(T aItem);
	}

	private class PopMenuAdapter extends BaseAdapter<T>
	{
		public PopMenuAdapter(Context context)
		{
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses each row's holder from the view tag, so findViewById runs only when a row is
			// first inflated.
			ViewHelp help = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.view_pop_list_menu_item, null);
				help = new ViewHelp();
				help.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(help);
			}
			else
			{
				help = (ViewHelp) convertView.getTag();
			}

			if (mCallback != null)
			{
				help.title.setText(mCallback.getItemString(getItem(position)));
			}
			else
			{
				// With no label callback set, rows are drawn blank rather than left with text from
				// a recycled row.
				help.title.setText(null);
			}
			return convertView;
		}

		private class ViewHelp
		{
			public TextView title;
		}
	}
}
