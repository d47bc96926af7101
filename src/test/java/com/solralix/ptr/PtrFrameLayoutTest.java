/*
 * Checks under Robolectric that pulling the frame starts a refresh only when the list inside it
 * shows its first row. It builds a PtrFrameLayout that holds a 40-row ListView and a
 * RotateLoadingLayout header. begins counts the onRefreshBegin calls, and the layout and pull
 * helpers from PullToRefreshListViewTest measure the frame and simulate the gesture.
 */
package com.solralix.ptr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solralix.ptr.header.RotateLoadingLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.solralix.widgets.library.PullToRefreshListViewTest.layout;
import static com.solralix.widgets.library.PullToRefreshListViewTest.pull;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

	/**
	 * Counts onRefreshBegin calls; JUnit makes a fresh instance per test method, so it starts at
	 * 0.
	 */
	private int begins;

	@Test
	public void pullBeginsRefreshOnlyWhenListIsAtTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PtrFrameLayout frame = new PtrFrameLayout(activity, null);
		RotateLoadingLayout header = new RotateLoadingLayout(activity);
		ListView list = new ListView(activity);
		String[] rows = new String[40];
		Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		frame.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
		// PtrDefaultHandler supplies the check for whether a refresh may start; only
		// onRefreshBegin is overridden.
		frame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout f) {
				begins++;
			}
		});
		activity.setContentView(frame);

		// Scrolled down: checkCanDoRefresh refuses, so the pull scrolls the list instead.
		list.setSelection(20);
		// Laid out again after each selection so the new scroll position applies before the pull.
		layout(frame);
		pull(frame);
		assertEquals(0, begins);

		list.setSelection(0);
		layout(frame);
		pull(frame);
		assertEquals(1, begins);
		// Ends the refresh so the frame returns to its resting state.
		frame.refreshComplete();
	}
}
