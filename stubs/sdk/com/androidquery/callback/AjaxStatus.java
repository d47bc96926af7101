// Replacement for android-query's AjaxStatus: the HTTP code of a finished request (0 when no reply came).
package com.androidquery.callback;

public class AjaxStatus {

	private int code;

	public AjaxStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
