/*
 * Placeholder panel that takes the place of a screen's content while that content is loading or
 * has failed to load. Callers register the content views with setHidenOtherView and then drive
 * everything through setStatus. showData hides this panel and shows those views. loading shows a
 * progress bar, and error shows an icon, a message and a reload button. A tap on that button
 * reaches the caller through OnTapListener. The panel starts in showData, so it is hidden until a
 * loading or error state is set.
 */
package com.belvabex.sign_in.ui.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.belvabex.sign_in.R;

public class DefaultView extends LinearLayout {

	/**
	 * Three display states; mStatus always holds whichever one was set last.
	 */
	public static enum Status {
		loading, showData, error
	}

	/**
	 * Callback for the action button; it receives no view or state, so the caller reads getStatus
	 * if it needs to know which state was showing.
	 */
	public static interface OnTapListener {
		public void onTapAction();
	}

	@InjectView(R.id.tv_tips)
	TextView mTips;
	@InjectView(R.id.tv_info)
	TextView mInfo;
	@InjectView(R.id.btn_action)
	Button mAction;
	@InjectView(R.id.pb_loading)
	ProgressBar mLoading;
	@InjectView(R.id.ic_icon)
	ImageView mIcon;
	/**
	 * Views hidden and shown opposite to this panel. When null, setStatus changes only the panel
	 * itself.
	 */
	private View[] mOtherViews;
	private OnTapListener mListener;
	private Status mStatus = Status.showData;

	public DefaultView(Context context) {
		super(context);
		init();
	}

	public DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.framework_default, this);
		// Binds the annotated fields and the click handler against this view's inflated children,
		// so it must follow the inflate call.
		ButterKnife.inject(this);
		// Starts hidden. If no content views have been registered yet, only this panel's
		// visibility changes.
		setStatus(Status.showData);
	}

	/**
	 * Any tap with no listener set is silently ignored.
	 */
	@OnClick(R.id.btn_action)
	public void onTapAction(View view) {
		if (mListener != null) {
			mListener.onTapAction();
		}
	}

	public void setListener(OnTapListener listener) {
		mListener = listener;
	}

	/**
	 * showData hides this panel and reveals the registered views. loading and error show the panel
	 * and hide those views. mStatus is stored before the switch, so getStatus reports the last
	 * requested state.
	 */
	public void setStatus(Status status) {
		mStatus = status;
		switch (status) {
		case showData:
			setVisibility(View.GONE);
			if (mOtherViews != null) {
				for (View v : mOtherViews) {
					v.setVisibility(View.VISIBLE);
				}
			}
			break;
		case loading:
			// Only the progress bar stays visible among the panel's children, so tips, info,
			// action and icon left from an earlier error state are hidden.
			mTips.setVisibility(View.GONE);
			mAction.setVisibility(View.GONE);
			mInfo.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			if (mOtherViews != null) {
				for (View v : mOtherViews) {
					v.setVisibility(View.GONE);
				}
			}
			break;
		case error:
			if (mOtherViews != null) {
				for (View v : mOtherViews) {
					v.setVisibility(View.GONE);
				}
			}
			setVisibility(View.VISIBLE);
			mTips.setVisibility(View.GONE);
			mInfo.setVisibility(View.VISIBLE);
			mAction.setVisibility(View.VISIBLE);
			// In error the button's background, colour and label, plus the message text and icon,
			// are reset each time. Values set for an earlier state are therefore overwritten.
			mAction.setBackgroundResource(R.drawable.btn_reload);
			mAction.setTextColor(getResources().getColor(
					R.color.defalut_view_text_color));
			mAction.setText("重新加载");
			mInfo.setText("无法连接网络服务器,请检查您的网络链接后重试");
			mLoading.setVisibility(View.GONE);
			mIcon.setImageResource(R.drawable.ic_woops);
			mIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the varargs array as given. Registering no views gives an empty array, and setStatus
	 * then loops over nothing.
	 */
	public void setHidenOtherView(View... views) {
		mOtherViews = views;
	}

	/**
	 * After this, setStatus no longer touches any outside views, so call it before those views are
	 * removed or reused.
	 */
	public void cleanHidenOtherView() {
		mOtherViews = null;
	}

	private void setTips(String tips, String info, String action) {
		mTips.setText(tips);
		mInfo.setText(info);
		mAction.setText(action);
	}

	private void setTips(int tips, int info, int action) {
		mTips.setText(tips);
		mInfo.setText(info);
		mAction.setText(action);
	}

	private void setActionText(String text) {
		mAction.setText(text);
	}

	private void setActionText(int textId) {
		mAction.setText(textId);
	}

	private void setActionButtonStyle(int drawble, int textColor) {
		mAction.setBackgroundResource(drawble);
		mAction.setTextColor(textColor);
	}

	public Status getStatus() {
		return mStatus;
	}
}
