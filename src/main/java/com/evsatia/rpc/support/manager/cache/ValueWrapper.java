package com.evsatia.rpc.support.manager.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.evsatia.rpc.support.utils.ProtostuffUtils;

/**
 * Holds a cached value of a type that has no schema of its own as a bean: a String, a boxed
 * primitive, a List, a Set or a Map (see AspectUtil.isSpecialType).
 */
public class ValueWrapper {

	private Object value;

	public ValueWrapper(String value) {
		this.value = value;
	}

	public ValueWrapper(Integer value) {
		this.value = value;
	}

	public ValueWrapper(Long value) {
		this.value = value;
	}

	public ValueWrapper(Double value) {
		this.value = value;
	}

	public ValueWrapper(Float value) {
		this.value = value;
	}

	public ValueWrapper(Short value) {
		this.value = value;
	}

	public ValueWrapper(Byte value) {
		this.value = value;
	}

	public ValueWrapper(Boolean value) {
		this.value = value;
	}

	public ValueWrapper(Character value) {
		this.value = value;
	}

	public ValueWrapper(List<?> value) {
		this.value = ProtostuffUtils.plain(value);
	}

	public ValueWrapper(Set<?> value) {
		this.value = ProtostuffUtils.plain(value);
	}

	public ValueWrapper(Map<?, ?> value) {
		this.value = ProtostuffUtils.plain(value);
	}

	public <T> T getValue(Class<T> clazz) {
		return clazz.cast(value);
	}
}
