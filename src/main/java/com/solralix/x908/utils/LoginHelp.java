package com.solralix.x908.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solralix.x908.LoginActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.umeng.analytics.MobclickAgent;

public class LoginHelp {

	/**
	 * The action waiting for a login; LoginActivity runs it after a successful login and clears it.
	 */
	public static View.OnClickListener listener;

	/**
	 * Runs the action at once when logged in, else keeps it and opens the login screen.
	 * from tells where the login was asked for ("like", "other", "superbuy").
	 */
	public static void login(Activity activity, View.OnClickListener l, String from) {
		// When already logged in, the action runs at once with a null view, so it must not use its
		// argument.
		if (SolralixSpAppliction.isLogin) {
			l.onClick(null);
			return;
		}
		// Only one action waits. A second request before login replaces the first.
		listener = l;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	public static void statisticsEvent(Context context, String event, String from) {
		// from is sent as the value of the statistics event.
		MobclickAgent.onEvent(context, event, from);
	}
}
