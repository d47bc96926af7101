// Stand-in for the Alipay payment SDK: every payment answers unpaid; only a test's own setPaid(true) makes it answer paid, and then it sends Alipay's paid notice to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order (out_trade_no=…&subject=…&total_fee=…&notify_url=…); true when it was paid. */
	public boolean pay(String orderInfo) {
		if (paid) {
			Map<String, String> order = new HashMap<String, String>();
			for (String pair : orderInfo.split("&")) {
				order.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			try {
				// Unsigned GET from the device, unlike Alipay's signed server-side POST.
				HttpURLConnection notice = (HttpURLConnection) new URL(order.get("notify_url") + "?out_trade_no="
						+ URLEncoder.encode(order.get("out_trade_no"), "UTF-8") + "&total_fee=" + order.get("total_fee")
						+ "&trade_status=TRADE_SUCCESS").openConnection();
				notice.getResponseCode();
				notice.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return paid;
	}
}
