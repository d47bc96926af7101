// Stand-in for the Alibaba trade SDK's ItemService: the Taobao item detail answers through the callback as not paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public interface ItemService {

	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, long itemId, int itemType);
}
