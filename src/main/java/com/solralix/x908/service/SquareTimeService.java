/*
 * Waits a given number of seconds through a Handler, then sends a local broadcast with ACTION and
 * stops itself. Each start command cancels any pending timer and starts over, so only the latest
 * start fires.
 */
package com.solralix.x908.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Times the app-try task: after the "time" extra (seconds) it tells SquareActivity, which signs
 * the task, and stops.
 */
public class SquareTimeService extends Service {

	private static final String ACTION = "com.solralix.service";

	private Handler mHandler = new Handler();

	private Runnable mTimeUp = new Runnable() {

		@Override
		public void run() {
			LocalBroadcastManager.getInstance(SquareTimeService.this).sendBroadcast(new Intent(ACTION));
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra gives 0, so the broadcast fires almost at once; e.g. a time of 30
		// becomes 30000 ms.
		int time = intent.getIntExtra("time", 0);
		mHandler.removeCallbacks(mTimeUp);
		mHandler.postDelayed(mTimeUp, time * 1000L);
		// The system does not restart the service if it is killed, so a pending timer is lost
		// then.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
