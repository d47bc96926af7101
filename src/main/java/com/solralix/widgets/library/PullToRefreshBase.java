/*
 * Builds a vertical layout of a fixed-height header holding a spinner and the view that subclasses
 * create, then hides the header with a negative top padding. onInterceptTouchEvent claims a
 * gesture once the finger moves down past the touch slop while isReadyForPull is true.
 * onTouchEvent then scrolls the layout by half the finger distance. Releasing with the whole
 * header in view sets REFRESHING, keeps the header shown and calls the listener. Otherwise the
 * layout scrolls back. onRefreshComplete hides the header again.
 */
package com.solralix.widgets.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout with a hidden header above the refreshable view. Pulling down while the view
 * is at its top reveals the header; releasing after the whole header is shown starts a refresh,
 * which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Scroll is half the finger distance, so a 120 px pull shows 60 px of header.
	 */
	static final float FRICTION = 2.0f;

	/**
	 * mState moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH once the header is fully shown, then
	 * to REFRESHING on release, and back to PULL_TO_REFRESH in onRefreshComplete.
	 */
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	private int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private int mState = PULL_TO_REFRESH;
	private int mHeaderHeight;

	T mRefreshableView;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is 60 dp high, rounded to the nearest pixel.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

		FrameLayout header = new FrameLayout(context);
		header.addView(new ProgressBar(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 makes the refreshable view fill whatever the header leaves.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header sits above the top edge until a pull scrolls it in.
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its top, so a pull down may start.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Scrolling back to 0 hides the header behind the negative padding again; until this is
	 * called, touches are ignored.
	 */
	public final void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		scrollTo(0, 0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh the gesture is neither claimed nor handled, so the child gets it
		// unchanged.
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					// The start point is recorded only when a pull may begin, and pullEvent later
					// measures the whole pull from it.
					mLastMotionY = mInitialMotionY = event.getY();
					mIsBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					float dy = event.getY() - mLastMotionY;
					// Only a downward move beyond the slop claims the gesture, so upward moves and
					// taps always stay with the child.
					if (dy > mTouchSlop) {
						mLastMotionY = event.getY();
						mIsBeingDragged = true;
					}
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No child took the down, so the pull starts here.
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mIsBeingDragged = true;
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Releasing past the header height keeps the header in view and calls the
					// listener, which must be set before a refresh can start.
					if (mState == RELEASE_TO_REFRESH) {
						mState = REFRESHING;
						scrollTo(0, -mHeaderHeight);
						mOnRefreshListener.onRefresh();
					} else {
						mState = PULL_TO_REFRESH;
						scrollTo(0, 0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent() {
		// The distance is negative when the finger is below where it started, and min with 0
		// ignores upward pulls. With a 150 px header, a 300 px pull gives -150, which scrolls the
		// header fully into view and sets RELEASE_TO_REFRESH.
		int newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		scrollTo(0, newHeight);
		if (Math.abs(newHeight) >= mHeaderHeight) {
			mState = RELEASE_TO_REFRESH;
		} else {
			mState = PULL_TO_REFRESH;
		}
	}
}
