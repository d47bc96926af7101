/*
 * A RelativeLayout that sets its own background while drawing: the colour passed to setColor or,
 * while color is -1, the colour made from the SkinSp red, green and blue values.
 * setWillNotDraw(false) in each constructor is what makes onDraw run, since a layout otherwise
 * skips drawing itself.
 */
package com.solralix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solralix.local.SkinSp;

public class TitleStyleView  extends RelativeLayout {

	/**
	 * -1 means unset; as an ARGB int it is also opaque white, so setColor(Color.WHITE) falls back
	 * to the skin colour.
	 */
	private int color =-1;
	
	public TitleStyleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	public TitleStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public TitleStyleView(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	/**
	 * Does not invalidate, so the new colour shows only on the next draw.
	 */
	public void setColor(int color){
		this.color = color;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(color!=-1){
			setBackgroundColor(color);
		}else{
			setBackgroundColor(Color.rgb(SkinSp.SKIN_RED, SkinSp.SKIN_GREEN, SkinSp.SKIN_BLUE));
		}
		
	}
	
	
	
}
