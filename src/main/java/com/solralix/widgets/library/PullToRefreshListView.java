/*
 * Supplies a ListView as the refreshable view and allows a pull only while the list shows its very
 * top.
 */
package com.solralix.widgets.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list is built from this view's own attributes.
		ListView lv = new ListView(context, attrs);
		// The list reads the same attributes as this view, so it takes its own id.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		// If any item other than the first is the first one shown, the list is scrolled and no
		// pull may start.
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		// An empty list counts as ready, and a first row with its top at 0 or below it means the
		// list is at its top.
		return first == null || first.getTop() >= 0;
	}
}
