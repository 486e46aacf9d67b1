package com.evsatia.rpc.support.utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

/**
 * Protostuff bytes of any value: each value is written through one wrapper schema whose field holds
 * the object, so Integer, String, lists and maps round-trip as well as beans.
 */
public class ProtostuffUtils {

	private static final Schema<Holder> schema = RuntimeSchema.getSchema(Holder.class);

	static class Holder {
		Object value;
	}

	public static byte[] serialize(Object obj) {
		Holder holder = new Holder();
		holder.value = plain(obj);
		LinkedBuffer buffer = LinkedBuffer.allocate(LinkedBuffer.DEFAULT_BUFFER_SIZE);
		try {
			return ProtostuffIOUtil.toByteArray(holder, schema, buffer);
		} finally {
			buffer.clear();
		}
	}

	/**
	 * A JDK collection or map of a non-public class (List.of, Collections.emptyList, keySet()...) can't be
	 * rebuilt by protostuff: it is written as a copy in an ArrayList, LinkedHashSet or LinkedHashMap.
	 * ValueWrapper keeps such a value as this copy too.
	 */
	public static Object plain(Object obj) {
		if (obj == null || Modifier.isPublic(obj.getClass().getModifiers()) || !obj.getClass().getName().startsWith("java.")) {
			return obj;
		}
		if (obj instanceof Set) {
			return new LinkedHashSet<Object>((Set<?>) obj);
		}
		if (obj instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) obj);
		}
		return obj instanceof Map ? new LinkedHashMap<Object, Object>((Map<?, ?>) obj) : obj;
	}

	/**
	 * null bytes give null.
	 */
	public static <T> T deserialize(byte[] bytes, Class<T> clazz) {
		if (bytes == null) {
			return null;
		}
		Holder holder = schema.newMessage();
		ProtostuffIOUtil.mergeFrom(bytes, holder, schema);
		return clazz.cast(holder.value);
	}

	/**
	 * The whole list as one value; read it back with deserializeList(byte[], Class).
	 */
	public static <T> byte[] serializeList(List<T> list) {
		return serialize(list);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> deserializeList(byte[] bytes, Class<T> clazz) {
		return deserialize(bytes, List.class);
	}

	/**
	 * Each element read as one value (a null element stays null); null for a null list.
	 */
	public static <T> List<T> deserializeList(List<byte[]> bytesList, Class<T> clazz) {
		return bytesList == null ? null : deserializeEach(bytesList, clazz);
	}

	public static <T> List<T> deserialize(Set<byte[]> bytesSet, Class<T> clazz) {
		return bytesSet == null ? null : deserializeEach(bytesSet, clazz);
	}

	private static <T> List<T> deserializeEach(Collection<byte[]> values, Class<T> clazz) {
		List<T> result = new ArrayList<T>(values.size());
		for (byte[] bytes : values) {
			result.add(deserialize(bytes, clazz));
		}
		return result;
	}
}
