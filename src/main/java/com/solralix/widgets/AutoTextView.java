package com.solralix.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The one-line ticker of the feeds: the owner feeds it the next line with setText.
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One line, cut with an ellipsis at the end, so a long line never grows the view.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
