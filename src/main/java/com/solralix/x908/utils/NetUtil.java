/*
 * Network-state checks and a query helper. checkNetwork runs on a lazily made single instance that
 * keeps the application context; isWifi and urlPattern are static.
 */
package com.solralix.x908.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	private static NetUtil instance;
	private Context mContext;

	private NetUtil(Context context) {
		// Keeps the application context, so the single instance holds no activity.
		mContext = context.getApplicationContext();
	}

	public static NetUtil getInstance(Context context) {
		// Created on first use without locking; the first caller's context decides the instance.
		if (instance == null) {
			instance = new NetUtil(context);
		}
		return instance;
	}

	/**
	 * true when a network is connected.
	 */
	public boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Tests only the type of the active network; checkNetwork is the connection check.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The url with the user's uid and token added to its query.
	 */
	public static String urlPattern(String url, String uid, String token) {
		// uid and token are appended as given, without URL encoding; e.g. "a/b?x=1" gives
		// "a/b?x=1&uid=U&token=T".
		String sep = url.contains("?") ? "&" : "?";
		return url + sep + "uid=" + uid + "&token=" + token;
	}
}
