package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header that is always its first row, so list positions are one
 * ahead of the adapter's rows. Dragging the header down past its height and releasing calls
 * onRefresh; with load-more on, scrolling to the end calls onLoadMore. onRefreshComplete ends
 * either.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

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
	private TextView mHeadLastUpdated;
	private int mHeadHeight;
	private LinearLayout mFootView;
	private TextView mFootTips;

	private PullRefreshListener mListener;
	private boolean isCanRefresh = true;
	private boolean isCanLoadMore;
	private boolean isLoadingMore;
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
	 * The header is hidden by a top padding of minus its height. Header and footer are not
	 * clickable rows.
	 */
	private void init(Context context) {
		mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadProgress = new ProgressBar(context);
		mHeadProgress.setLayoutParams(new LinearLayout.LayoutParams(mHeadHeight / 2, mHeadHeight / 2));
		mHeadProgress.setVisibility(View.GONE);
		mHeadView.addView(mHeadProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeadTips = new TextView(context);
		mHeadLastUpdated = new TextView(context);
		mHeadLastUpdated.setVisibility(View.GONE);
		texts.addView(mHeadTips);
		texts.addView(mHeadLastUpdated);
		mHeadView.addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeadHeight));
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootTips = new TextView(context);
		mFootTips.setText("加载更多");
		mFootTips.setGravity(Gravity.CENTER);
		mFootTips.setVisibility(View.GONE);
		mFootView.addView(mFootTips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeadHeight));
		addFooterView(mFootView, null, false);

		setOnScrollListener(this);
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
		mFootTips.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts a refresh without a drag; showHeader also opens the header in its refreshing state.
	 */
	public void triggerRefresh(boolean showHeader) {
		if (showHeader) {
			setSelection(0);
			changeHeadState(STATE_REFRESHING);
		} else {
			mState = STATE_REFRESHING;
		}
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Closes the header and ends a load-more. A non-null lastUpdated is shown under the header's
	 * text.
	 */
	public void onRefreshComplete(String lastUpdated) {
		if (lastUpdated != null) {
			mHeadLastUpdated.setText("最近更新: " + lastUpdated);
			mHeadLastUpdated.setVisibility(View.VISIBLE);
		}
		isLoadingMore = false;
		mFootTips.setText("加载更多");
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isCanLoadMore && !isLoadingMore && mState != STATE_REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoadingMore = true;
			mFootTips.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
