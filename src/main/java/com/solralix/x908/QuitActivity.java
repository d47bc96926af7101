/*
 * Sets the analytics app key, then closes at once when the intent's "quit" extra is true. When
 * that extra is false or missing, it starts LaunchActivity and then closes.
 */
package com.solralix.x908;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.solralix.x908.http.Constants;
import com.umeng.analytics.AnalyticsConfig;

public class QuitActivity extends StatisticsActivity {

	private boolean mIsQuit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit);
		
		mIsQuit = getIntent().getBooleanExtra("quit", false);
		
		AnalyticsConfig.setAppkey(Constants.UMENG_DEFAUL_KEY);
		
		if (mIsQuit) {
			finish();
		} else {
			Intent intent = new Intent(this, LaunchActivity.class);
			startActivity(intent);
			finish();
		}	
	}

}
