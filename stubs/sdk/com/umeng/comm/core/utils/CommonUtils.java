// Stand-in for the Umeng community SDK's CommonUtils: whether a user is logged in to the community.
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;

public class CommonUtils {

	// set by the community login and logout
	public static CommUser loginedUser;

	public static boolean isLogin(Context context) {
		return loginedUser != null;
	}
}
