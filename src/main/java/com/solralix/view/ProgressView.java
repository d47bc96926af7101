package com.solralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that grows with the pull angle (0 to 360) and shows a fixed arc while loading, which
 * the owner spins with a rotate animation.
 */
public class ProgressView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mAngle = 0;
	private boolean mLoading = false;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#e83b3b"));
		// 3 dp stroke: 9 px on a density-3 screen.
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	public void reDraw(int angle) {
		mAngle = angle;
		invalidate();
	}

	public void beginLoading() {
		mLoading = true;
		invalidate();
	}

	public void endLoading() {
		mLoading = false;
		mAngle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by half the stroke so the ring, drawn centred on the oval, is not cut at the
		// view's edges.
		float half = mPaint.getStrokeWidth() / 2;
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		// -90 starts at the top. Angles over 360 are capped, so a long pull draws one full ring.
		canvas.drawArc(mOval, -90, mLoading ? 300 : Math.min(mAngle, 360), false, mPaint);
	}
}
