// Stand-in for the Alipay payment SDK: every payment answers unpaid; only a test's own setPaid(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order; true when it was paid. */
	public boolean pay() {
		return paid;
	}
}
