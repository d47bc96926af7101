// Stand-in for the Taobao TAE SDK's ResultCode: the code the trade stand-ins answer with when nothing was paid.
package com.taobao.tae.sdk.constant;

public class ResultCode {

	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10010);

	public int code;

	private ResultCode(int code) {
		this.code = code;
	}
}
