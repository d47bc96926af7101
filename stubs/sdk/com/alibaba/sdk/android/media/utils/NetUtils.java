// Replacement for the Alibaba media SDK's NetUtils: connectivity state, and calls to the registered Calls when the network comes or goes.
package com.alibaba.sdk.android.media.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetUtils {

	private static NetUtils instance;

	private final Context context;
	private final ArrayList<Call> calls = new ArrayList<Call>();

	public interface Call {

		void connected();

		void disconnected();
	}

	private NetUtils(Context context) {
		this.context = context;
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				boolean connected = isConnection();
				for (Call call : calls) {
					if (connected) {
						call.connected();
					} else {
						call.disconnected();
					}
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * One instance per application.
	 */
	public static synchronized NetUtils getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new NetUtils(app);
		}
		return instance;
	}

	public void register(Call call) {
		calls.add(call);
	}

	/**
	 * Before getInstance(...) no context is known, so the network counts as connected.
	 */
	public static boolean isConnection() {
		NetUtils net = instance;
		if (net == null) {
			return true;
		}
		NetworkInfo info = ((ConnectivityManager) net.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
