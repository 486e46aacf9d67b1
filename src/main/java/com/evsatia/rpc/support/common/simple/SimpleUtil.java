package com.evsatia.rpc.support.common.simple;

import com.evsatia.rpc.support.utils.PropertUtil;

import java.lang.reflect.Method;

public class SimpleUtil {

	/**
	 * The key of a method within its own class, as PropertUtil.getMethodKey gives it.
	 */
	public static String getMethodKey(Method method) {
		return PropertUtil.getMethodKey(PropertUtil.getMethodClass(method), method);
	}
}
