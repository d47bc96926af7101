package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.solralix.x908.utils.dLog;

public class TimeSharePrefenrence {

	private SharedPreferences preferences;
	private static final String PREFENRENCE_NAME = "time";
	private static final String FIRST_TIME_KEY = "first";

	public TimeSharePrefenrence(Context mContext) {
		preferences = mContext.getSharedPreferences(PREFENRENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a per-day key from the year, the zero-based month and the day of the month. A flag
	 * stored under it applies only to the current local day.
	 */
	private String getTimeString() {
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int day = t.monthDay;
		String time = Integer.toString(year)+"-"+Integer.toString(month)+"-"+Integer.toString(day);
		dLog.e("time", time);
		return time;
	}

	public boolean getHavePlay() {
		boolean play = preferences.getBoolean(getTimeString(), false);
		return play;
	}

	public void setHavePlay() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getTimeString(), true);
		editor.commit();
	}

	/**
	 * Reads true until setFirst() has been called once.
	 */
	public boolean isFirst() {
		boolean play = preferences.getBoolean(FIRST_TIME_KEY, true);
		return play;
	}

	public void setFirst() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_TIME_KEY, false);
		editor.commit();
	}

}
