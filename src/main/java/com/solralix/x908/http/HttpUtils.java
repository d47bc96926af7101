package com.solralix.x908.http;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	/**
	 * The url with the map's parameters, URL-encoded, added after "?" (or "&" when the url
	 * already has a query; nothing when it already ends in "?" or "&"). A null value is sent
	 * empty.
	 */
	public static String buildURL(HashMap<String, String> map, String url) {
		StringBuilder builder = new StringBuilder(url);
		// "a.json" gives "a.json?uid=1", and "a.json?x=1" gives "a.json?x=1&uid=1".
		String sep = url.contains("?") ? "&" : "?";
		if (url.endsWith("?") || url.endsWith("&")) {
			sep = "";
		}
		// Parameter order follows HashMap iteration, not insertion. An empty map returns url
		// unchanged.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			sep = "&";
		}
		return builder.toString();
	}

	/**
	 * The same url as buildURL gives.
	 */
	public static String buildSpecialURL(HashMap<String, String> map, String url) {
		return buildURL(map, url);
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback is not reached in practice.
			return value;
		}
	}

	/**
	 * Turns on JavaScript and page storage; the caller sets its own WebViewClient.
	 */
	public static void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
