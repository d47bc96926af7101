/*
 * A horizontal bar of three segments, a left view inflated from layer2leftup, a middle view and a
 * right view, whose widths setProgress derives from two percentages. init adds the children with a
 * fixed height, and onLayout copies the measured size into width and height so that setProgress
 * after the first layout splits the real width.
 */
package com.solralix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.utils.Tool;

public class TaskProgressBar extends RoundAngleLinerLayout {

	private int height = -1;
	private int width;
	private int left;
	private int middle;
	private View leftView;
	private View middleView;
	private View rightView;

	private Context mContext;

	public TaskProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// No measure pass has run inside a constructor, so these are 0 and init falls back to its
		// defaults.
		width=getMeasuredWidth();
		height=getMeasuredHeight();
		init();
	}

	public TaskProgressBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TaskProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width=getMeasuredWidth();
		height=getMeasuredHeight();
		
	}

	private void init() {
		// height falls back to 20 dp; width becomes MATCH_PARENT, which is -1 and so still counts
		// as unknown in setProgress.
		if (height <= 0) {
			height = dip2px(mContext, 20f);
		}
		if(width<=0){
			width=LayoutParams.MATCH_PARENT;
		}
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		leftView = View.inflate(mContext, R.layout.layer2leftup, null);
		middleView = new View(mContext);
		rightView = new View(mContext);
		leftView.setBackgroundResource(R.drawable.rounded2_left_red);
		middleView.setBackgroundResource(R.drawable.rounded2_middle_pink);
		rightView.setBackgroundResource(R.drawable.rounded2_right_gray);

		LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(0,
				height);
		LinearLayout.LayoutParams fmParams = new LinearLayout.LayoutParams(0,
				height);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, height);
		addView(leftView, flParams);
		addView(middleView, fmParams);
		addView(rightView, llParams);
	}

	public void setProgress(int lu, int ld) {
		// Before the first layout the bar width is taken as the screen width minus 85 dp.
		if(width<=0){
			width=SolralixSpAppliction.screenWidth-Tool.dp2px(mContext, 85);
		}
		// lu and ld are the percentages where the left and middle segments end; with width 600, lu
		// 30 and ld 50: left 180, middle 120, right 300. Truncation leftovers fall to the right
		// segment, so the three always sum to width.
		left = width * lu / 100;
		middle = width * (ld - lu) / 100;
		leftView.getLayoutParams().width = left;
		middleView.getLayoutParams().width = middle;
		rightView.getLayoutParams().width = width - left - middle;
		// When middle is not positive there is no pink segment, and the right segment uses the
		// gray2 drawable instead.
		if(middle>0){
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray);
		}else{
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray2);
		}
		requestLayout();
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 20 dp at density 3.0 gives 60 px.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
