// Stand-in for the Alibaba IM SDK's YWIMKit: login succeeds, pushed messages are kept and counted as unread, and its intents open the plain conversation and chat screens.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class YWIMKit {

	final String userId;
	final ArrayList<IYWPushListener> listeners = new ArrayList<IYWPushListener>();
	// messages and unread count per contact user id
	final LinkedHashMap<String, ArrayList<YWMessage>> messages = new LinkedHashMap<String, ArrayList<YWMessage>>();
	final HashMap<String, Integer> unread = new HashMap<String, Integer>();

	private final IYWLoginService loginService = new IYWLoginService() {

		@Override
		public void login(YWLoginParam param, IWxCallback callback) {
			// Every login calls onSuccess at once and checks nothing, whereas the SDK's login
			// service authenticates with its server and can report onError.
			callback.onSuccess();
		}
	};

	private final IYWConversationService conversationService = new IYWConversationService() {

		@Override
		public void addPushListener(IYWPushListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removePushListener(IYWPushListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void pushMessage(IYWContact contact, YWMessage message) {
			String contactId = contact.getUserId();
			if (!messages.containsKey(contactId)) {
				messages.put(contactId, new ArrayList<YWMessage>());
				unread.put(contactId, 0);
			}
			messages.get(contactId).add(message);
			unread.put(contactId, unread.get(contactId) + 1);
			for (IYWPushListener listener : listeners) {
				listener.onPushMessage(contact, message);
			}
		}
	};

	YWIMKit(String userId) {
		this.userId = userId;
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public int getUnreadCount() {
		int count = 0;
		for (Integer n : unread.values()) {
			count += n;
		}
		return count;
	}

	public Intent getConversationActivityIntent() {
		return new Intent(YWAPI.app, YWConversationActivity.class).putExtra("userId", userId);
	}

	public Intent getChattingActivityIntent(String targetId) {
		return new Intent(YWAPI.app, YWChattingActivity.class).putExtra("userId", userId).putExtra("targetId", targetId);
	}

	/**
	 * These setters ignore their values; the SDK uses them to set up its message notifications.
	 */
	public void setEnableNotification(boolean enable) {
	}

	public void setAppName(String appName) {
	}

	public void setResId(int resId) {
	}

	public void setNotificationIntent(Intent intent) {
	}
}
