/*
 * Keeps a uid and token, a launch mid and a guide flag in a private userinfo preferences file.
 * Every write commits synchronously, and the string getters return an empty string for keys never
 * written.
 */
package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x908.utils.dLog;

public class UserSharePrefenrence {
	private Context mContext;
	private SharedPreferences mPreferences;
	private static final String USERSHARE_NAME = "userinfo";
	private static final String UID = "uid";
	private static final String TOKEN = "token";
	private static final String GUIDE_KEY = "guide";
	private static final String LAUNCHMID = "mid";
	
	public UserSharePrefenrence(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences(USERSHARE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Both values go into one commit, so uid and token are always replaced together.
	 */
	public void saveUserInfo (String uid, String token) {
		SharedPreferences.Editor editor = mPreferences.edit();
		
		editor.putString(UID, uid);
		editor.putString(TOKEN, token);
		 dLog.i("userInfo", "uid = " + uid);
		editor.commit();
	}
	
	public String getUserId() {
		String id = mPreferences.getString(UID, "");
		 dLog.i("userInfo", id);
		return id;
	}
	
	public String getToken() {
		String token = mPreferences.getString(TOKEN, "");
		return token;
	}
	
	/**
	 * Writes empty strings instead of removing the keys. The getters also default to empty, so
	 * callers see the same result either way.
	 */
	public void clearUserInfo() {
		saveUserInfo("", "");
	}
	
	public void saveLaunchMid (String mid) {
		SharedPreferences.Editor editor = mPreferences.edit();
		
		editor.putString(LAUNCHMID, mid);
		 dLog.i("userInfo", "mid = " + mid);
		editor.commit();
	}
	
	public String getLaunchMid() {
		String mid = mPreferences.getString(LAUNCHMID, "");
		return mid;
	}
	
	
	public boolean getGuide() {
		
		// Defaults to true, so this returns true until setGuide(false) has been committed.
		boolean isGuide = mPreferences.getBoolean(GUIDE_KEY, true);
		return isGuide;
		
	}
	
	public void setGuide(boolean isGuide) {
		
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(GUIDE_KEY, isGuide);
		editor.commit();
	}
}
