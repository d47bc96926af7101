/*
 * Reports each pause and resume of the screen to the Umeng MobclickAgent analytics, so any
 * activity that extends this class gets that tracking. onResume sends the configured Umeng key, or
 * the fallback key when that one is empty, together with the value from getSubStrPname.
 */
package com.solralix.x908;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.solralix.x908.http.Constants;
import com.umeng.analytics.MobclickAgent;

public class StatisticsFragmentActivity extends FragmentActivity {
	@Override
	protected void onPause() {
		super.onPause();
		resetAnalyticsonPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resetAnalyticsOnResume();
	}
	
	public void resetAnalyticsOnResume(){
		String key = Constants.UMENG_KEY;
		if (TextUtils.isEmpty(Constants.UMENG_KEY)) {
			key = Constants.UMENG_DEFAUL_KEY;
		}
		MobclickAgent.onResume(this, key, getSubStrPname());
	}
	
	public void resetAnalyticsonPause(){
			MobclickAgent.onPause(this);
	}
	
	public static String getSubStrPname() {
		return Constants.PACKAGENAME;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
