// Stand-in for the Umeng community SDK's LocationSDKManager: keeps the location implementation the app registers (nothing is located).
package com.umeng.comm.core.sdkmanager;

import com.umeng.community.location.DefaultLocationImpl;

public class LocationSDKManager {

	private static final LocationSDKManager instance = new LocationSDKManager();

	private DefaultLocationImpl current;

	public static LocationSDKManager getInstance() {
		return instance;
	}

	public void addAndUse(DefaultLocationImpl impl) {
		current = impl;
	}
}
