// Stand-in for the Alibaba (Baichuan) SDK core: init succeeds at once; getService hands out the media upload replacement and the trade stand-ins (cart, item detail), which answer as not paid.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.MediaServiceImpl;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;

public class AlibabaSDK {

	private static MediaService mediaService;

	private static final CartService cartService = new CartService() {

		@Override
		public void showCart(Activity activity, TradeProcessCallback callback) {
			callback.onFailure(ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code, "not paid");
		}
	};

	private static final ItemService itemService = new ItemService() {

		@Override
		public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, long itemId, int itemType) {
			callback.onFailure(ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code, "not paid");
		}
	};

	public static void turnOnDebug() {
	}

	public static void asyncInit(Context context, InitResultCallback callback) {
		// Calls back at once on the calling thread, not later as the asynchronous real SDK does.
		mediaService = new MediaServiceImpl(context.getApplicationContext());
		callback.onSuccess();
	}

	/**
	 * MediaService, CartService or ItemService; null for any other type.
	 */
	public static <T> T getService(Class<T> type) {
		if (type == MediaService.class) {
			return type.cast(mediaService);
		}
		if (type == CartService.class) {
			return type.cast(cartService);
		}
		if (type == ItemService.class) {
			return type.cast(itemService);
		}
		return null;
	}
}
