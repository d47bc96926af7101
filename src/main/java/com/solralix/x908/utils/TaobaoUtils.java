/*
 * Opens a Taobao item page through the Alibaba trade SDK's ItemService.
 */
package com.solralix.x908.utils;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public class TaobaoUtils {

	/**
	 * Opens the Taobao item detail page of itemId (Taoke pid: TradeConfigs.defaultTaokePid).
	 */
	public static void showTaoKeItemDetail(Activity activity, long itemId, int itemType) {
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		// The callback ignores success and logs only failures, with message and code under the tag
		// TaobaoItem; itemType goes to the SDK unchanged.
		itemService.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {

			@Override
			public void onPaySuccess(TradeResult result) {
			}

			@Override
			public void onFailure(int code, String msg) {
				dLog.e("TaobaoItem", msg + ", " + code);
			}
		}, itemId, itemType);
	}
}
