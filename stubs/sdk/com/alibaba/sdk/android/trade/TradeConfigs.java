// Stand-in for the Alibaba trade SDK's TradeConfigs: the default Taoke pid.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {

	public static String defaultTaokePid;
}
