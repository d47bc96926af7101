// Stand-in for the Alibaba trade SDK's TradeProcessCallback: hears whether a Taobao purchase was paid.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {

	void onPaySuccess(TradeResult result);

	void onFailure(int code, String msg);
}
