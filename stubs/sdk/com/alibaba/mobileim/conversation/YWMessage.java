// Stand-in for the Alibaba IM SDK's YWMessage: a text message.
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private String content;

	public YWMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
