// Replacement for android-query's AjaxCallback: AQuery calls callback(...) on the main thread when a request ends.
package com.androidquery.callback;

public class AjaxCallback<T> {

	/**
	 * object is null when the request failed; status holds the HTTP code.
	 */
	public void callback(String url, T object, AjaxStatus status) {
	}
}
