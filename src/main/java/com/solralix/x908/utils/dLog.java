/*
 * Thin wrappers that pass each call to android.util.Log with the same tag and message.
 */
package com.solralix.x908.utils;

import android.util.Log;

public class dLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
