// Stand-in for the Alibaba IM SDK's PointCutEnum: the places of the IM screens the app can bind advice to.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	CHATTING_FRAGMENT_OPERATION_POINTCUT,
	CONVERSATION_FRAGMENT_POINTCUT
}
