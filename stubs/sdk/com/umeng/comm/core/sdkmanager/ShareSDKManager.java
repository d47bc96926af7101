// Stand-in for the Umeng community SDK's ShareSDKManager: keeps the share implementation the app registers.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.share.Shareable;

public class ShareSDKManager {

	private static final ShareSDKManager instance = new ShareSDKManager();

	private Shareable current;

	public static ShareSDKManager getInstance() {
		return instance;
	}

	public void addAndUse(Shareable impl) {
		current = impl;
	}

	public Shareable getCurrentSDK() {
		return current;
	}
}
