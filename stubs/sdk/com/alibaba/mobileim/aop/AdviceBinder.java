// Stand-in for the Alibaba IM SDK's AdviceBinder: keeps the advice class bound to each point cut; the IM screens create it through its (Pointcut) constructor.
package com.alibaba.mobileim.aop;

import java.util.HashMap;

public class AdviceBinder {

	private static final HashMap<PointCutEnum, Class<?>> advices = new HashMap<PointCutEnum, Class<?>>();

	public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
		advices.put(pointCut, adviceClass);
	}

	/**
	 * A new instance of the advice bound to pointCut.
	 */
	public static Object getAdvice(PointCutEnum pointCut) {
		try {
			return advices.get(pointCut).getConstructor(Pointcut.class).newInstance(new Pointcut());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
