/*
 * Drives a pull-to-refresh list inside a Robolectric activity with synthetic touch gestures. A
 * pull from the top fires the refresh listener once, and a second pull while it is still
 * refreshing does not fire it again. onRefreshComplete scrolls the header back, so the next pull
 * refreshes anew. The static layout and pull helpers size and drag any view, and other tests call
 * them too.
 */
package com.solralix.widgets.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * Counts listener calls. JUnit makes a fresh test instance per test, so this starts at 0.
	 */
	private int refreshes;

	@Test
	public void pullDownAtTopRefreshesOnceUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		activity.setContentView(ptr);
		layout(ptr);

		pull(ptr);
		assertEquals(1, refreshes);
		// A negative scroll means the header stays pulled into view while the refresh runs.
		assertTrue(ptr.getScrollY() < 0);
		pull(ptr);
		assertEquals(1, refreshes);

		ptr.onRefreshComplete();
		assertEquals(0, ptr.getScrollY());
		pull(ptr);
		assertEquals(2, refreshes);
	}

	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** A finger goes down near the top, moves 450 px down and lifts. */
	public static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Nine moves at y = 100, 150, … 500, with event times t + y so they keep rising; from the
		// down at 50 that is 450 px.
		for (int y = 100; y <= 500; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
	}
}
