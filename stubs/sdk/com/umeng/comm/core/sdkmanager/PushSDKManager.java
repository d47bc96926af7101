// Stand-in for the Umeng community SDK's PushSDKManager: takes the push implementation the app registers (nothing is pushed).
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.push.Pushable;

public class PushSDKManager {

	private static final PushSDKManager instance = new PushSDKManager();

	public static PushSDKManager getInstance() {
		return instance;
	}

	public void addAndUse(Pushable impl) {
	}
}
