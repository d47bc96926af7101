// Stand-in for the Alibaba trade SDK's CartService: showCart answers through the callback as not paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public interface CartService {

	void showCart(Activity activity, TradeProcessCallback callback);
}
