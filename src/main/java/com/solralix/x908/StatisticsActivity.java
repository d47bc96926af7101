/*
 * Base activity that reports each pause and resume to the analytics agent.
 */
package com.solralix.x908;

import android.app.Activity;
import android.text.TextUtils;

import com.solralix.x908.http.Constants;
import com.umeng.analytics.MobclickAgent;

public class StatisticsActivity extends Activity {

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetOnResume();
	}

	/**
	 * Uses Constants.UMENG_KEY when non-empty, else the default key, with the package string from
	 * StatisticsFragmentActivity.
	 */
	public void resetOnResume() {
		if (!TextUtils.isEmpty(Constants.UMENG_KEY))
			MobclickAgent.onResume(this, Constants.UMENG_KEY,
					StatisticsFragmentActivity.getSubStrPname());
		else
			MobclickAgent.onResume(this, Constants.UMENG_DEFAUL_KEY,
					StatisticsFragmentActivity.getSubStrPname());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
