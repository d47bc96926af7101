// Stand-in for the Alibaba IM SDK's YWAPI: hands out one YWIMKit per user id (init starts afresh).
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;

public class YWAPI {

	static Application app;
	private static final HashMap<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

	public static synchronized void init(Application application, String appKey) {
		app = application;
		kits.clear();
	}

	public static void enableSDKLogOutput(boolean enable) {
	}

	/**
	 * The kit used before anyone logs in.
	 */
	public static YWIMKit getIMKitInstance() {
		return kit("");
	}

	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return kit(userId);
	}

	static synchronized YWIMKit kit(String userId) {
		YWIMKit kit = kits.get(userId);
		if (kit == null) {
			kit = new YWIMKit(userId);
			kits.put(userId, kit);
		}
		return kit;
	}
}
