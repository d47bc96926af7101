/*
 * Moves a header and a content view down together as the user drags, and drives a small state
 * machine through mStatus. dispatchTouchEvent turns finger moves into movePos calls, and movePos
 * shifts both views and tells every PtrUIHandler the old and new position. On release, onRelease
 * either starts a refresh through PtrHandler or slides back to 0. refreshComplete ends a refresh
 * and returns to 0, where movePos resets the status to INIT. setPtrHandler must be called before
 * the first downward move once header and content exist, since the move calls it without a null
 * check.
 */
package com.solralix.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Holds a header and a content view. Pulling the content down moves both and reports the position
 * to the PtrUIHandlers; releasing past the refresh offset (the header height) starts the refresh,
 * and refreshComplete() moves everything back.
 */
public class PtrFrameLayout extends ViewGroup {

	/**
	 * Status runs INIT, then PREPARE on the first move away from 0, then LOADING if released far
	 * enough, then COMPLETE from refreshComplete, and back to INIT once the position reaches 0.
	 */
	private final static byte PTR_STATUS_INIT = 1;
	private final static byte PTR_STATUS_PREPARE = 2;
	private final static byte PTR_STATUS_LOADING = 3;
	private final static byte PTR_STATUS_COMPLETE = 4;

	/**
	 * Finger distance is divided by this, so a 17 px drag moves the views 10 px.
	 */
	private static final float RESISTANCE = 1.7f;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private ArrayList<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();

	private byte mStatus = PTR_STATUS_INIT;
	private int mHeaderHeight;
	/**
	 * Pixels the content is pushed down from its resting place; movePos keeps it at 0 or above.
	 */
	private int mCurrentPos = 0;
	private float mLastY;
	private boolean mIsUnderTouch = false;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		mPtrUIHandlers.add(ptrUIHandler);
	}

	public void setHeaderView(View header) {
		mHeaderView = header;
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void refreshComplete() {
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshComplete(this);
		}
		movePos(-mCurrentPos);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the first child that is not the header as the content, only once, because the loop
		// stops as soon as mContent is set.
		for (int i = 0; mContent == null && i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The refresh offset is the header's measured height, re-read on each measure.
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mHeaderView != null) {
			// The header's bottom edge meets the content's top, so at position 0 the header lies
			// wholly above the visible area.
			int top = mCurrentPos - mHeaderHeight;
			mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + mHeaderHeight);
		}
		if (mContent != null) {
			mContent.layout(0, mCurrentPos, mContent.getMeasuredWidth(), mCurrentPos + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsUnderTouch = true;
				mLastY = e.getY();
				// The down still reaches the children, but returning true keeps the following
				// moves coming to this layout.
				super.dispatchTouchEvent(e);
				return true;
			case MotionEvent.ACTION_MOVE:
				float offsetY = (e.getY() - mLastY) / RESISTANCE;
				mLastY = e.getY();
				boolean moveDown = offsetY > 0;
				// A downward pull the handler refuses is passed on to the content, for example so
				// a list can scroll instead.
				if (moveDown && !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
					return super.dispatchTouchEvent(e);
				}
				// An upward move while pulled down shrinks the pull instead of scrolling the
				// content.
				if (moveDown || mCurrentPos > 0) {
					movePos(offsetY);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsUnderTouch = false;
				if (mCurrentPos > 0) {
					onRelease();
					// The content saw the down but not the pull, so its touch is cancelled.
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(e);
	}

	private void onRelease() {
		// A refresh starts only from PREPARE and only at or past the header height. With a 120 px
		// header, releasing at 130 starts loading and slides up 10 px to 120; releasing at 80
		// slides back to 0.
		if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= mHeaderHeight) {
			mStatus = PTR_STATUS_LOADING;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIRefreshBegin(this);
			}
			mPtrHandler.onRefreshBegin(this);
		}
		if (mStatus == PTR_STATUS_LOADING) {
			// The header stays in view while loading.
			movePos(mHeaderHeight - mCurrentPos);
		} else {
			movePos(-mCurrentPos);
		}
	}

	private void movePos(float deltaY) {
		// The cast drops the fraction, so a delta of 12.9 moves 12 px, and any delta under 1 px
		// leaves the position unchanged and returns early.
		int to = mCurrentPos + (int) deltaY;
		if (to < 0) {
			to = 0;
		}
		if (to == mCurrentPos) {
			return;
		}
		// Leaving 0 from INIT is what moves the status to PREPARE and sends onUIRefreshPrepare,
		// before the position is reported.
		if (mStatus == PTR_STATUS_INIT && mCurrentPos == 0) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIRefreshPrepare(this);
			}
		}
		int last = mCurrentPos;
		mCurrentPos = to;
		mHeaderView.offsetTopAndBottom(to - last);
		mContent.offsetTopAndBottom(to - last);
		invalidate();

		// Percent of the header height, for example 60 px of a 120 px header gives 0.5; a header
		// of height 0 reports 0 to avoid dividing by zero.
		float lastPercent = mHeaderHeight == 0 ? 0 : last * 1f / mHeaderHeight;
		float currentPercent = mHeaderHeight == 0 ? 0 : to * 1f / mHeaderHeight;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIPositionChange(this, mIsUnderTouch, mStatus, last, to, lastPercent, currentPercent);
		}

		// Back at the top after a pull or a refresh: the UI resets.
		if (mCurrentPos == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIReset(this);
			}
		}
	}
}
