// Replacement for the Alibaba media SDK's FailReason: why an upload failed (HTTP code, 0 when no reply came).
package com.alibaba.sdk.android.media.utils;

public class FailReason {

	private int code;
	private String message;

	public FailReason(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
