/*
 * Serves as the header view that drives a ProgressView from PtrUIHandler callbacks. During a pull,
 * onUIPositionChange passes the percent to onPullImpl, which turns it into a redraw value. When a
 * refresh begins, the view gets an endless rotation and starts loading. On completion, loading
 * ends and the rotation is cleared. The reset and prepare callbacks do nothing.
 */
package com.solralix.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.solralix.ptr.PtrFrameLayout;
import com.solralix.ptr.PtrUIHandler;
import com.solralix.view.ProgressView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.utils.dLog;

/**
 * This layout view for "Pull to Refresh" support
 */
public class RotateLoadingLayout extends FrameLayout implements PtrUIHandler {
	static final int ROTATION_ANIMATION_DURATION = 1500;

	static final LinearInterpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private boolean mRotateDrawableWhilePulling;

	private Animation mRotateAnimation = null;
	private Matrix mHeaderImageMatrix = null;
	private ProgressView progressView;

	public RotateLoadingLayout(Context context) {
		super(context);
		initHeaderView();
		// A FrameLayout skips onDraw by default, and this call enables it.
		setWillNotDraw(false);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		setWillNotDraw(false);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initHeaderView();
	}

	private void initHeaderView() {
	
		// Inflates with no parent, so the root is attached as the only child through addView.
		View view = LayoutInflater.from(SolralixSpAppliction.app).inflate(R.layout.loading_layout, null);
		progressView = (ProgressView) view.findViewById(R.id.progress_view);

		mRotateDrawableWhilePulling = true;

		// -- initialize rotate animation
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Makes two full turns every 1500 ms around the view's centre, linearly, restarting until
		// clearAnimation stops it.
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		addView(view);
	}

	/**
	 * Up to a percent of 1, the angle is percent × 180, so 0.5 gives 90 and a redraw value of 180.
	 * Above 1, percent × 360 − 180 exceeds 180 and clamps to 180, so the value holds at 360. The
	 * int cast applies before the doubling, so 0.333 gives 59 and then 118.
	 */
	protected void onPullImpl(float scaleOfLayout) {

		float angle;
		if (mRotateDrawableWhilePulling) {
			angle = scaleOfLayout * 180f;
		} else {
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		progressView.reDraw((int) angle * 2);

	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		progressView.startAnimation(mRotateAnimation);
		progressView.beginLoading();

	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {

		// Restores the proportional branch for the next pull.
		mRotateDrawableWhilePulling = true;
		progressView.endLoading();
		progressView.clearAnimation();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent,
			float currentPercent) {

		// Chooses the branch onPullImpl takes: above 1 selects the clamped formula.
		if (currentPercent > 1) {
			mRotateDrawableWhilePulling = false;
		} else {
			mRotateDrawableWhilePulling = true;
		}

		dLog.i("TAG", "percent:" + currentPercent);
		onPullImpl(currentPercent);
		
	}

	private void resetImageRotation() {
		if (null != mHeaderImageMatrix) {

		}
	}
}
