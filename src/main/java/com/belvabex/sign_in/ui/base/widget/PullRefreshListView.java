package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header that is always its first row, so list positions are one
 * ahead of the adapter's rows. Dragging the header down past its height and releasing calls
 * onRefresh; onRefreshComplete closes the header. The lists never load more: setCanLoadMore only
 * keeps its flag, and onLoadMore is not called from here.
 */
public class PullRefreshListView extends ListView {

	public interface PullRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	/** The header moves by half the finger's distance. */
	private static final int RATIO = 2;

	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadTips;
	private int mHeadHeight;

	private PullRefreshListener mListener;
	private boolean isCanRefresh = true;
	private boolean isCanLoadMore;
	private int mState = STATE_DONE;
	private boolean isRecording;
	private float mStartY;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The header is hidden by a top padding of minus its height. The header is not a clickable row.
	 */
	private void init(Context context) {
		mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadProgress = new ProgressBar(context);
		mHeadProgress.setLayoutParams(new LinearLayout.LayoutParams(mHeadHeight / 2, mHeadHeight / 2));
		mHeadProgress.setVisibility(View.GONE);
		mHeadView.addView(mHeadProgress);
		mHeadTips = new TextView(context);
		mHeadTips.setGravity(Gravity.CENTER);
		mHeadView.addView(mHeadTips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeadHeight));
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		changeHeadState(STATE_DONE);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		mListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		isCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		isCanLoadMore = canLoadMore;
	}

	/**
	 * Starts a refresh without a drag, with the header open in its refreshing state.
	 */
	public void triggerRefresh(boolean showHeader) {
		setSelection(0);
		changeHeadState(STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Closes the header; the callers pass no lastUpdated.
	 */
	public void onRefreshComplete(String lastUpdated) {
		changeHeadState(STATE_DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isCanRefresh && mState != STATE_REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecording = getFirstVisiblePosition() == 0;
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecording && getFirstVisiblePosition() == 0) {
					isRecording = true;
					mStartY = event.getY();
				}
				if (isRecording) {
					int distance = (int) ((event.getY() - mStartY) / RATIO);
					if (distance > 0) {
						mHeadView.setPadding(0, distance - mHeadHeight, 0, 0);
						changeHeadState(distance >= mHeadHeight ? STATE_RELEASE : STATE_PULL);
					} else if (mState != STATE_DONE) {
						changeHeadState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecording = false;
				if (mState == STATE_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
					changeHeadState(STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (mState != STATE_DONE) {
					changeHeadState(STATE_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * PULL and RELEASE keep the padding the drag gave; DONE hides the header and REFRESHING shows
	 * it whole.
	 */
	private void changeHeadState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTips.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTips.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadTips.setText("正在刷新...");
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTips.setText("下拉刷新");
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}
}
