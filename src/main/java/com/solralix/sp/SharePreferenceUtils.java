/*
 * Static helpers for two int settings, an address version and an app version, each kept in its own
 * private SharedPreferences file; a third file named install_time is also opened. Getters return
 * 100 when nothing has been stored, and setters write with commit, which saves synchronously on
 * the calling thread before returning.
 */
package com.solralix.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solralix.x908.SolralixSpAppliction;

public class SharePreferenceUtils {

	/**
	 * The *_NAME constants are keys inside the files named by ADDRESS_VERSION and FTAPP_VERSION,
	 * e.g. key address_version_code lives in file address_version.
	 */
	public static final String ADDRESS_VERSION_NAME="address_version_code";
	public static final String ADDRESS_VERSION="address_version";
	public static final String FTAPP_VERSION="ft_version";
	/**
	 * The preference files are opened when the class loads, so SolralixSpAppliction.app has to be
	 * set before any access.
	 */
	public static SharedPreferences mAddressPreferences=SolralixSpAppliction.app.getSharedPreferences(ADDRESS_VERSION,Context.MODE_PRIVATE);
	public static final String FTAPP_VERSION_NAME="ft_version_code";
	public static SharedPreferences mFtAppPreferences=SolralixSpAppliction.app.getSharedPreferences(FTAPP_VERSION,Context.MODE_PRIVATE);
	public static final String INSTALL_TIME="install_time";
	public static final SharedPreferences mInstallTimes =SolralixSpAppliction.app.getSharedPreferences(INSTALL_TIME, Context.MODE_PRIVATE);
	public static int getAddressVersion(){
		return mAddressPreferences.getInt(ADDRESS_VERSION_NAME, 100);
	}
	
	public static  void setAddressVersion(int version){
		Editor editor=mAddressPreferences.edit();
		editor.putInt(ADDRESS_VERSION_NAME, version);
		editor.commit();
	}

	public static int getFtAppVersion(){
		return mFtAppPreferences.getInt(FTAPP_VERSION_NAME, 100);
	}

	public static void setFtAppVersion(int version){
		Editor editor=mFtAppPreferences.edit();
		editor.putInt(FTAPP_VERSION_NAME, version);
		editor.commit();
	}
	
}
