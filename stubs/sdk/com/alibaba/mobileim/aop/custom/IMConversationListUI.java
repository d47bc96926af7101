// Stand-in for the Alibaba IM SDK's IMConversationListUI: advice for the conversation screen's title.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI {

	public IMConversationListUI(Pointcut pointcut) {
	}

	/**
	 * The title view shown above the conversations; null shows none.
	 */
	public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}

	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}
}
