package com.solralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clip frame over the picture: a square as wide as the view at its top, with the area below
 * it dimmed. ClipPictureActivity crops this square out of the window.
 */
public class ClipView extends View {

	private Paint mPaint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xaa000000);
		// The dim area starts at y = width, the bottom edge of the square.
		canvas.drawRect(0, width, width, height, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		// Inset by 1 px so the 2 px stroke, drawn centred on the edge, stays fully inside the
		// view.
		canvas.drawRect(1, 1, width - 1, width - 1, mPaint);
	}
}
