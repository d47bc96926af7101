package com.solralix.x908.pay;

import android.app.Activity;

/**
 * Base of the pay screens: preparePay before a payment, payResult with its outcome.
 */
public abstract class BasePayActivity extends Activity {

	/**
	 * Subclasses define what resultCode means. This class calls neither method.
	 */
	public abstract void payResult(int resultCode);

	public abstract void preparePay();
}
