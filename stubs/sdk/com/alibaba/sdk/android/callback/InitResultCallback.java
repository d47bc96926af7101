// Stand-in for the Alibaba SDK's InitResultCallback: hears how AlibabaSDK.asyncInit ended.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
