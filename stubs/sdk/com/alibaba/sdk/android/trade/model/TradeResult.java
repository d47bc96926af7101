// Stand-in for the Alibaba trade SDK's TradeResult: the result of a paid purchase (never handed out, the stand-ins answer not paid).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
