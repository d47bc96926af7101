/*
 * Small string and display-size helpers.
 */
package com.solralix.x908.utils;

import android.content.Context;

public class Tool {

	/**
	 * null counts as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel; e.g. 10 dp at density 1.5 gives
		// 15.
		return (int) (dp * scale + 0.5f);
	}
}
