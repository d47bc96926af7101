// Stand-in for the Alibaba IM SDK's IMChattingPageOperateion: advice for taps on links in the chat screen.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageOperateion {

	public IMChattingPageOperateion(Pointcut pointcut) {
	}

	/**
	 * Called when url in msg is tapped; true means handled.
	 */
	public boolean onUrlClick(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
		return false;
	}
}
