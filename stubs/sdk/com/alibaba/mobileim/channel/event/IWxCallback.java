// Stand-in for the Alibaba IM SDK's IWxCallback: hears how an IM call ended.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}
