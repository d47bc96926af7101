/*
 * Clips a LinearLayout to a rectangle with round corners on every draw. The clip path is rebuilt
 * from the current size, applied around the whole of super.draw and then removed again.
 */
package com.solralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose background and children are clipped to a rectangle with round corners.
 */
public class RoundAngleLinerLayout extends LinearLayout {

	private float mRadius;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundAngleLinerLayout(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleLinerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The corner radius is 10 dp, for example 20 px on a screen of density 2.
		mRadius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is rebuilt on each draw, so a change of size is followed without any extra
		// call.
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		// Overriding draw rather than dispatchDraw puts the background inside the clip as well as
		// the children; save and restore keep the clip from reaching anything drawn later on the
		// canvas.
		super.draw(canvas);
		canvas.restore();
	}
}
