// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that does nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public void unregisterApp() {
			}
		};
	}
}
