/*
 * Sends named analytics events to MobclickAgent with the application object as context, either as
 * a key alone or as a key with one value.
 */
package com.solralix.x908.analytics;

import com.solralix.x908.SolralixSpAppliction;
import com.umeng.analytics.MobclickAgent;

public class Analytic {

	private static final String LOGTAG = "Analytic";
	
	public static void onAnalyticEvent(String key) {
		MobclickAgent.onEvent(SolralixSpAppliction.app, key);
	}
	
	public static void onAnalyticEvent(String key, String value) {
		MobclickAgent.onEvent(SolralixSpAppliction.app, key, value);
	}
	
}
