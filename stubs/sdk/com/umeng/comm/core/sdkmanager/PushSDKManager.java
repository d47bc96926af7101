// Stand-in for the Umeng community SDK's PushSDKManager: keeps the push implementation the app registers (nothing is pushed).
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.push.Pushable;

public class PushSDKManager {

	private static final PushSDKManager instance = new PushSDKManager();

	private Pushable current;

	public static PushSDKManager getInstance() {
		return instance;
	}

	public void addAndUse(Pushable impl) {
		current = impl;
	}
}
