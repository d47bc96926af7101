/*
 * Formats millisecond timestamps for display, either as a relative age or with a date pattern.
 */
package com.solralix.x908.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.solralix.x908.R;
import com.solralix.x908.SolralixSpAppliction;

public class TimeUtil {

	/**
	 * How long ago the millisecond time was: minutes (at least 1), hours, then days.
	 */
	public static String getBeforeTimeStr(long time) {
		// Integer division rounds down; e.g. 150 minutes ago gives 2 hours and 30 hours ago gives
		// 1 day. A future time gives negative minutes, shown as 1 minute.
		long minutes = (System.currentTimeMillis() - time) / (60 * 1000);
		if (minutes < 60) {
			return Math.max(minutes, 1) + " " + SolralixSpAppliction.resources.getString(R.string.minute_before);
		} else if (minutes < 24 * 60) {
			return minutes / 60 + " " + SolralixSpAppliction.resources.getString(R.string.hour_before);
		}
		return minutes / (24 * 60) + " " + SolralixSpAppliction.resources.getString(R.string.day_before);
	}

	public static String getTime(long time, String pattern) {
		// Makes a new formatter on each call, using the default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time));
	}
}
