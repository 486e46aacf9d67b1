package com.evsatia.rpc.support.utils;

import com.evsatia.rpc.support.common.entity.BeanEntity;
import com.evsatia.rpc.support.manager.aspect.annotations.Column;
import com.evsatia.rpc.support.manager.aspect.annotations.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Reflection on beans: field values, conversions, method keys and table mapping.
 */
public class PropertUtil {

	/**
	 * The value of the named field, declared on the object's class or a superclass; null where there
	 * is no such field.
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		Field field = findField(obj.getClass(), fieldName);
		return field == null ? null : read(field, obj);
	}

	public static void setProperties(Object obj, String fieldName, Object value) {
		Field field = findField(obj.getClass(), fieldName);
		if (field == null) {
			throw new IllegalArgumentException(obj.getClass().getName() + " has no field " + fieldName);
		}
		try {
			field.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * value converted to type: numbers between number types, text to numbers, booleans and
	 * characters (a number as a char code), and anything to a String. A value that already is of
	 * type, or null, is returned as is.
	 */
	public static Object parseValue(Object value, Class<?> type) {
		Class<?> target = AspectUtil.packClass(type);
		if (value == null || target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value.toString();
		}
		if (target == Boolean.class) {
			return value instanceof Number ? ((Number) value).intValue() != 0
					: "1".equals(value.toString()) || Boolean.parseBoolean(value.toString());
		}
		if (target == Character.class) {
			return value instanceof Number ? (char) ((Number) value).intValue() : value.toString().charAt(0);
		}
		if (target == Date.class && value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String text = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString().trim();
		if (target == Integer.class) {
			return new BigDecimal(text).intValue();
		}
		if (target == Long.class) {
			return new BigDecimal(text).longValue();
		}
		if (target == Short.class) {
			return new BigDecimal(text).shortValue();
		}
		if (target == Byte.class) {
			return new BigDecimal(text).byteValue();
		}
		if (target == Double.class) {
			return Double.valueOf(text);
		}
		if (target == Float.class) {
			return Float.valueOf(text);
		}
		if (target == BigDecimal.class) {
			return new BigDecimal(text);
		}
		if (target == BigInteger.class) {
			return new BigDecimal(text).toBigInteger();
		}
		return value;
	}

	/**
	 * The key of a method of clazz: the class name, a dot and the method name.
	 */
	public static String getMethodKey(Class<?> clazz, Method method) {
		return clazz.getName() + "." + method.getName();
	}

	public static Class<?> getMethodClass(Method method) {
		return method.getDeclaringClass();
	}

	/**
	 * The method called name that takes args: as many parameters, each accepting its argument (a
	 * null argument fits any object parameter). null where none does.
	 */
	public static Method getTargeMethod(Method[] methods, String name, Object[] args) {
		Object[] params = args == null ? new Object[0] : args;
		for (Method method : methods) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != params.length) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++) {
				fits = params[i] == null ? !types[i].isPrimitive() : AspectUtil.packClass(types[i]).isInstance(params[i]);
			}
			if (fits) {
				return method;
			}
		}
		return null;
	}

	/**
	 * The table of a bean: its class's @Table value, else the class's simple name.
	 */
	public static String getTableName(Object obj) {
		Table table = obj.getClass().getAnnotation(Table.class);
		return table != null && StringUtils.isNotBlank(table.value()) ? table.value() : obj.getClass().getSimpleName();
	}

	/**
	 * The instance fields of the bean, its class's first and then its superclasses', with their
	 * values.
	 */
	public static List<BeanEntity> getBeanFields(Object obj) {
		List<BeanEntity> entities = new ArrayList<BeanEntity>();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				entities.add(new BeanEntity(field.getName(), read(field, obj), field));
			}
		}
		return entities;
	}

	/**
	 * The column of a property: its @Column value, else the property's name.
	 */
	public static String getFieldName(BeanEntity entity) {
		Column column = entity.getField().getAnnotation(Column.class);
		return column != null && StringUtils.isNotBlank(column.value()) ? column.value() : entity.getFieldName();
	}

	private static Object read(Field field, Object obj) {
		try {
			field.setAccessible(true);
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field findField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
