// Stand-in for the Umeng community SDK's LocationSDKManager: takes the location implementation the app registers (nothing is located).
package com.umeng.comm.core.sdkmanager;

import com.umeng.community.location.DefaultLocationImpl;

public class LocationSDKManager {

	private static final LocationSDKManager instance = new LocationSDKManager();

	public static LocationSDKManager getInstance() {
		return instance;
	}

	public void addAndUse(DefaultLocationImpl impl) {
	}
}
