/*
 * Stores two independent flags, one for the guide page and one for tips, in a private preferences
 * file named appState. Each save commits its single key synchronously, and each read returns false
 * until that key has been written.
 */
package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStatePrefenrence {

	private Context mContext;
	private SharedPreferences mPreferences;
	private static final String APP_STATE_NAME = "appState";
	private static final String GUIDSTATE = "isGuidpage";
	private static  final String TIPSTATE = "isTip";
	public AppStatePrefenrence(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences(APP_STATE_NAME, Context.MODE_PRIVATE);
	}
	
	public void saveGuidState(boolean isGuidShow) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(GUIDSTATE, isGuidShow);
		editor.commit();
	} 
	
	public boolean getGuidState() {
		// A key that was never written reads as false, so callers cannot tell it apart from a
		// stored false.
		boolean state = mPreferences.getBoolean(GUIDSTATE, false);
		return state;
	}
	
	public void saveTipState(boolean isTipShow) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(TIPSTATE, isTipShow);
		editor.commit();
	} 
	
	public boolean getTipState() {
		boolean state = mPreferences.getBoolean(TIPSTATE, false);
		return state;
	}
}
