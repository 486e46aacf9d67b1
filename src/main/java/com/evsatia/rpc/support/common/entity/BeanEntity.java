package com.evsatia.rpc.support.common.entity;

import java.lang.reflect.Field;

/**
 * One property of a bean: its name, its value and the field that holds it.
 */
public class BeanEntity {

	private final String fieldName;
	private final Object fieldValue;
	private final Field field;

	public BeanEntity(String fieldName, Object fieldValue, Field field) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.field = field;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public Field getField() {
		return field;
	}
}
