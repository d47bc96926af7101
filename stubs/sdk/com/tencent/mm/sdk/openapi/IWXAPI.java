// Stand-in for the WeChat SDK's IWXAPI: registering the app and unregistering it do nothing.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();
}
