package com.evsatia.rpc.support.manager.dbhandler;

import com.evsatia.rpc.support.common.entity.BeanEntity;
import com.evsatia.rpc.support.utils.PropertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Conversions of query rows for JdbcHandler, and the table and slave it routes by.
 */
public class JdbcUtils {

	private static final Pattern tableName = Pattern.compile("\\b(?:from|into|update)\\s+([`\\w.]+)",
			Pattern.CASE_INSENSITIVE);

	private static final Random random = new Random();

	/**
	 * Primitives, boxed primitives, String, Date and the other numbers such as BigDecimal.
	 */
	public static boolean checkBasetypes(Class<?> clazz) {
		return clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == String.class
				|| clazz == Boolean.class || clazz == Character.class || Date.class.isAssignableFrom(clazz);
	}

	/**
	 * A column value as the wanted base type, e.g. a BIGINT as Integer.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBasetypesResult(Class<T> clazz, Object value) {
		return (T) PropertUtil.parseValue(value, clazz);
	}

	/**
	 * Each row as a new bean: a column fills the field that it names, by @Column or by the field's
	 * name, converted to the field's type; a NULL leaves a primitive field at its default. null for null
	 * rows.
	 */
	public static <T> List<T> parseBeans(Class<T> clazz, List<Map<String, Object>> rows) throws Exception {
		if (rows == null) {
			return null;
		}
		List<T> beans = new ArrayList<T>(rows.size());
		for (Map<String, Object> row : rows) {
			Map<String, Object> columns = new HashMap<String, Object>();
			for (Map.Entry<String, Object> column : row.entrySet()) {
				columns.put(column.getKey().toLowerCase(), column.getValue());
			}
			T bean = clazz.getDeclaredConstructor().newInstance();
			for (BeanEntity entity : PropertUtil.getBeanFields(bean)) {
				String column = PropertUtil.getFieldName(entity).toLowerCase();
				if (columns.containsKey(column)
						&& (columns.get(column) != null || !entity.getField().getType().isPrimitive())) {
					PropertUtil.setProperties(bean, entity.getFieldName(),
							PropertUtil.parseValue(columns.get(column), entity.getField().getType()));
				}
			}
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Puts the row into map: the first column as the key, the row as a V bean.
	 */
	public static <K, V> void parseBeans(Map<String, Object> row, Class<K> k, Class<V> v, Map<K, V> map) {
		try {
			K key = getBasetypesResult(k, row.values().iterator().next());
			map.put(key, parseBeans(v, Collections.singletonList(row)).get(0));
		} catch (Exception e) {
			throw new IllegalArgumentException("row " + row + " is no " + v.getName(), e);
		}
	}

	/**
	 * The table after FROM, INTO or UPDATE, without backticks or schema; null where there is none.
	 */
	public static String parseTableName(String sql) {
		Matcher matcher = tableName.matcher(sql);
		if (!matcher.find()) {
			return null;
		}
		String name = matcher.group(1).replace("`", "");
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * A random one of the slaves whose name starts with the master's key; null where there is none.
	 */
	public static JdbcTemplate getRandomSlave(String key, Map<String, JdbcTemplate> slaves) {
		List<JdbcTemplate> candidates = new ArrayList<JdbcTemplate>();
		for (Map.Entry<String, JdbcTemplate> slave : slaves.entrySet()) {
			if (slave.getKey().startsWith(key)) {
				candidates.add(slave.getValue());
			}
		}
		return candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
	}
}
