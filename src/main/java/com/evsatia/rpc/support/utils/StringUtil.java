package com.evsatia.rpc.support.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtil {

	/**
	 * True for null, an empty string, an empty array of any type, and an empty collection or map.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		return false;
	}

	/**
	 * The arguments as text joined by separator, e.g. [1, "a", null] gives "1,a,null".
	 */
	public static String argsToString(Object[] args, String separator) {
		if (args == null) {
			return "";
		}
		List<String> texts = new ArrayList<String>();
		for (Object arg : args) {
			texts.add(String.valueOf(arg));
		}
		return collectionMosaic(texts, separator);
	}

	public static String collectionMosaic(List<String> items, String separator) {
		return String.join(separator, items);
	}

	/**
	 * chr repeated count times joined by separator, e.g. ("?", ",", 3) gives "?,?,?".
	 */
	public static String getByMosaicChr(String chr, String separator, int count) {
		return collectionMosaic(Collections.nCopies(Math.max(count, 0), chr), separator);
	}

	/**
	 * The first key whose value equals value, or null.
	 */
	public static <K, V> K getKeyByValue(Map<K, V> map, Object value) {
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	/**
	 * null where the text is missing or not a whole number.
	 */
	public static Integer toInteger(String text) {
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * null where the text is missing or not a number.
	 */
	public static Double toDouble(String text) {
		try {
			return text == null ? null : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
