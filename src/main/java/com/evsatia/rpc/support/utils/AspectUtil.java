package com.evsatia.rpc.support.utils;

import com.alibaba.fastjson.JSON;
import com.evsatia.rpc.support.manager.aspect.annotations.LogHead;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;

/**
 * Per-thread state of the AOP filters (the @DBMaster template and the @LogHead module, each a
 * stack for nested calls) and the keys that the cache filters build.
 */
public class AspectUtil {

	private static final ThreadLocal<Deque<String>> dbTemplates = ThreadLocal.withInitial(ArrayDeque::new);
	private static final ThreadLocal<Deque<String>> logs = ThreadLocal.withInitial(ArrayDeque::new);
	private static final ParameterNameDiscoverer parameterNames = new DefaultParameterNameDiscoverer();

	private static final List<Class<?>> specialTypes = Arrays.<Class<?>>asList(String.class, Integer.class, Long.class,
			Double.class, Float.class, Short.class, Byte.class, Boolean.class, Character.class, List.class, Set.class,
			Map.class);

	public static void writeDBTemplate(String template) {
		dbTemplates.get().push(template);
	}

	public static void minusDBTemplate() {
		dbTemplates.get().poll();
	}

	/**
	 * The template of the innermost @DBMaster call, or null outside one.
	 */
	public static String getCurrDBTemplate() {
		return dbTemplates.get().peek();
	}

	public static void writeLog(String module) {
		logs.get().push(module);
	}

	public static void minusLog() {
		logs.get().poll();
	}

	/**
	 * The module of the innermost @LogHead call, or "" outside one.
	 */
	public static String getCurrLog() {
		return StringUtils.defaultString(logs.get().peek());
	}

	public static String getClassLog(Class<?> clazz) {
		LogHead head = clazz.getAnnotation(LogHead.class);
		return head == null ? null : head.value();
	}

	public static String getMethodLog(Method method) {
		LogHead head = method.getAnnotation(LogHead.class);
		return head == null ? null : head.value();
	}

	/**
	 * The class and method name, e.g. "com.example.UserService.getUser", as PropertUtil.getMethodKey gives it.
	 */
	public static String getMethodCacheKey(Method method) {
		return PropertUtil.getMethodKey(PropertUtil.getMethodClass(method), method);
	}

	/**
	 * The arguments as a JSON array.
	 */
	public static String getBeanKey(Object[] args) {
		return JSON.toJSONString(args);
	}

	/**
	 * key followed by ":" and the value of each non-blank name: the argument of the parameter so
	 * named, else that field or map entry of the first argument that has it. For example key "user"
	 * and names {"id"} on getUser(long id) called with 7 give "user:7".
	 */
	public static String getFieldKey(Method method, Object[] args, String key, String[] names) {
		StringBuilder fieldKey = new StringBuilder(key);
		String[] params = parameterNames.getParameterNames(method);
		List<String> paramList = params == null ? Arrays.<String>asList() : Arrays.asList(params);
		for (String name : names) {
			if (StringUtils.isBlank(name)) {
				continue;
			}
			int index = paramList.indexOf(name);
			Object value = index >= 0 ? args[index] : null;
			for (int i = 0; index < 0 && value == null && i < args.length; i++) {
				if (args[i] instanceof Map) {
					value = ((Map<?, ?>) args[i]).get(name);
				} else if (args[i] != null) {
					value = PropertUtil.getFieldValue(args[i], name);
				}
			}
			fieldKey.append(":").append(value);
		}
		return fieldKey.toString();
	}

	/**
	 * The type that ValueWrapper stores values of this class as: String, a boxed primitive, List,
	 * Set or Map; null for any other class.
	 */
	public static Class<?> isSpecialType(Class<?> clazz) {
		for (Class<?> type : specialTypes) {
			if (type.isAssignableFrom(clazz)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The boxed class of a primitive; any other class as is.
	 */
	public static Class<?> packClass(Class<?> clazz) {
		return clazz.isPrimitive() ? ClassUtils.primitiveToWrapper(clazz) : clazz;
	}
}
