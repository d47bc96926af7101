// Stand-in for the Alibaba IM SDK's YWConversation: the chat a message belongs to.
package com.alibaba.mobileim.conversation;

public class YWConversation {
}
