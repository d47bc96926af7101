/*
 * A three-segment horizontal progress bar: a left view from layer2leftup, a middle view and a
 * right view with red, pink and gray backgrounds. setProgress splits the bar width between them
 * from two percentages, using the size that onLayout records, or the screen width minus 85 dp
 * before the first layout.
 */
package com.solralix.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solralix.view.RoundAngleLinerLayout;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.utils.Tool;

public class Layer2ProgressBar2 extends RoundAngleLinerLayout {

	private int height = -1;
	private int width;
	private int left;
	private int middle;
	private View leftView;
	private View middleView;
	private View rightView;

	private Context mContext;

	public Layer2ProgressBar2(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Layer2ProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// getMeasured* return 0 before any measure pass, so init uses its 20 dp and MATCH_PARENT
		// defaults.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		init();
	}

	public Layer2ProgressBar2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	private void init() {
		if (height <= 0) {
			height = dip2px(mContext, 20f);
		}
		// MATCH_PARENT is -1, so setProgress still sees the width as unknown and substitutes its
		// own estimate.
		if (width <= 0) {
			width = LayoutParams.MATCH_PARENT;
		}
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		leftView = View.inflate(mContext, R.layout.layer2leftup, null);
		middleView = new View(mContext);
		rightView = new View(mContext);
		leftView.setBackgroundResource(R.drawable.rounded2_left_red);
		middleView.setBackgroundResource(R.drawable.rounded2_middle_pink);
		rightView.setBackgroundResource(R.drawable.rounded2_right_gray);
		// Left and middle start at zero width until setProgress sets them; all three share the
		// same height.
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
		if (width <= 0) {
			width = SolralixSpAppliction.screenWidth - Tool.dp2px(mContext, 85);
		}
		// Example: width 400, lu 25 and ld 60 give left 100, middle 140 and right 160; the right
		// segment takes whatever truncation leaves, so the sum is always width.
		left = width * lu / 100;
		middle = width * (ld - lu) / 100;
		leftView.getLayoutParams().width = left;
		middleView.getLayoutParams().width = middle;
		rightView.getLayoutParams().width = width - left - middle;

		// When middle is not positive there is no pink segment, and the right segment switches to
		// the gray2 drawable.
		if (middle > 0) {
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray);
		} else {
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray2);
		}
		requestLayout();
	}

	/**
	 * Adds 0.5 before truncating to round: 20 dp at density 1.5 gives 30 px.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
