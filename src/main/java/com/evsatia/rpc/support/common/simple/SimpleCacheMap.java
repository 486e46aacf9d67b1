package com.evsatia.rpc.support.common.simple;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The keys (SimpleUtil.getMethodKey) of the methods whose calls the monitor records.
 */
public class SimpleCacheMap {

	private static final Set<String> keys = ConcurrentHashMap.newKeySet();

	public static void put(String key) {
		keys.add(key);
	}

	public static boolean contains(String key) {
		return keys.contains(key);
	}
}
