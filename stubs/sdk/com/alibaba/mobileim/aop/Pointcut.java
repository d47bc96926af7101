// Stand-in for the Alibaba IM SDK's Pointcut: handed to each advice the IM screens create.
package com.alibaba.mobileim.aop;

public class Pointcut {

	Pointcut() {
	}
}
