// Stand-in for the Umeng update SDK: finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Empty in this stub, unlike Umeng's, which checks for a newer version.
	 */
	public static void update(Context context) {
	}

	public static void silentUpdate(Context context) {
	}
}
