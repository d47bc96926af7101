// Stand-in for the Umeng analytics SDK's AnalyticsConfig: records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setAppkey(String appkey) {
	}
}
