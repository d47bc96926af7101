// Stand-in for the Umeng community SDK's CommunityFactory: one CommunitySDK whose login and logout succeed and set CommonUtils.loginedUser.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * Hands out one shared SDK whose login and logout set loginedUser and report code 0 at once.
 */
public class CommunityFactory {

	private static final CommunitySDK sdk = new CommunitySDK() {

		@Override
		public void initSDK(Context context) {
		}

		@Override
		public void loginToUmengServer(Context context, CommUser user, LoginListener listener) {
			listener.onStart();
			CommonUtils.loginedUser = user;
			listener.onComplete(0, user);
		}

		@Override
		public void logout(Context context, LoginListener listener) {
			listener.onStart();
			CommonUtils.loginedUser = null;
			listener.onComplete(0, null);
		}
	};

	public static CommunitySDK getCommSDK(Context context) {
		return sdk;
	}
}
