package com.solralix.x908.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solralix.entity.PayOrder;

/**
 * Pays a prepaid order with Alipay off the main thread and reports the outcome on the main thread.
 */
public class AlipayTool {

	private Activity mActivity;
	private PayOrder mPayOrder;
	private AlipayCallback mCallback;

	/**
	 * payOrder is the "prepay" the server made for the order (pay.json).
	 */
	public AlipayTool(Activity activity, PayOrder payOrder, AlipayCallback callback) {
		this.mActivity = activity;
		this.mPayOrder = payOrder;
		this.mCallback = callback;
	}

	public void pay() {
		// PayTask.pay blocks until the payment ends, so it must not run on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// true counts as paid. Anything else is reported as payFail.
				final boolean paid = new PayTask(mActivity).pay(mPayOrder.getOrderInfo());
				// The callbacks run on the main thread, so they may touch views.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (paid) {
							mCallback.paySuccees();
						} else {
							mCallback.payFail();
						}
					}
				});
			}
		}).start();
	}

	public interface AlipayCallback {

		public void paySuccees();

		public void payFail();

		/** The payment is waiting for Alipay's confirmation. */
		public void payCountersigning();
	}
}
