package com.evsatia.rpc.support.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache of this process, e.g. the call records of monitored methods.
 */
public class CacheTimerHandler {

	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static void addCache(String key, Object value) {
		cache.put(key, value);
	}

	public static Object getCache(String key) {
		return cache.get(key);
	}
}
