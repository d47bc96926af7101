// Stand-in for the Alibaba IM SDK's IYWConversationService: keeps push listeners; pushMessage delivers a message as the IM server would.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.contact.IYWContact;

public interface IYWConversationService {

	void addPushListener(IYWPushListener listener);

	void removePushListener(IYWPushListener listener);

	/**
	 * Keeps the message as unread from contact and tells the push listeners.
	 */
	void pushMessage(IYWContact contact, YWMessage message);
}
