// Stand-in for the Alibaba IM SDK's IYWPushListener: hears each message pushed to the conversation service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWPushListener {

	void onPushMessage(IYWContact contact, YWMessage message);

	void onPushMessage(YWTribe tribe, YWMessage message);
}
