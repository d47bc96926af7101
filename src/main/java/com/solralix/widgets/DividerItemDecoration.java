package com.solralix.widgets;

import android.content.Context;

/**
 * The support library's divider below each item of a list, under the name the address list imports.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		// Adds nothing to the support class; orientation goes straight through.
		super(context, orientation);
	}
}
