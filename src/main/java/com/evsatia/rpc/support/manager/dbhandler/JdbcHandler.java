/*
 * Runs SQL against one of several databases, choosing it from the table name parsed out of the
 * statement. getCurrentTemplate looks that table up in DBMapper's map to get a template key. It
 * returns the master template for writes, or when AspectUtil reports a current DB template, and
 * otherwise a random slave for that key, falling back to the master when there is none. Reads go
 * through baseQueryBySql and are converted by JdbcUtils into basic values, beans or maps. Writes
 * go through executeSql, which for inserts can return a generated key. Failures are logged and
 * returned as null or -1 instead of being thrown.
 */
package com.evsatia.rpc.support.manager.dbhandler;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.entity.BeanEntity;
import com.evsatia.rpc.support.common.exception.PrintException;
import com.evsatia.rpc.support.utils.AspectUtil;
import com.evsatia.rpc.support.utils.PropertUtil;
import com.evsatia.rpc.support.utils.StringUtil;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.CollectionUtils;

public class JdbcHandler {
	private static final BaseLogger logger = BaseLogger.getLogger(JdbcHandler.class);
	@Resource
	private  DBMapper dbMapper;
	@Resource
	private  JdbcTemplatePool jdbcTemplatePool;
	
	/**
	 * Counts the immediate map refreshes triggered by lookup misses; it starts at 1 and refreshes
	 * are allowed while it is at most 50, so 50 refreshes happen before later misses stop
	 * triggering them.
	 */
	private volatile int refreshCount =1;
	
	/**
	 * 查询
	 */
	public  <T> List<T> queryBySql(Class<T> clazz, String sql, Object... params) {
		Long threadId = Thread.currentThread().getId();
		List<T> list = null;	   
		boolean IsBasetypes = JdbcUtils.checkBasetypes(clazz);
		try {
			List<Map<String, Object>> results = baseQueryBySql(sql, params);
			// 基本类型 直接去value值 放到 list中
			if (IsBasetypes) {
				// For basic types, every non-null column value of every row is added, so a
				// two-column row yields two elements and null columns are dropped; the list size
				// can therefore differ from the row count.
				if (null != results && results.size() > 0) {
					list = new ArrayList<T>();
					for (Map<String, Object> map : results) {
						for (Map.Entry<String, Object> entry : map.entrySet()) {
							if(entry.getValue() != null){
								list.add(JdbcUtils.<T> getBasetypesResult(clazz, entry.getValue()));
							}
						}
					}
				}
			} else {
				list = JdbcUtils.parseBeans(clazz, results);
			}
			logger.debug("[ " + threadId + " ]查询结果数: " + (null != list? list.size():0));
			return list;
		} catch (Exception ex) {
			if(null == params){
				logger.error("[queryBySql： " + threadId + " ]查询错误 SQL: " + sql + " 参数: 无" );
			}else{
				logger.error("[queryBySql： " + threadId + " ]查询错误 SQL: " + sql + " 参数: " + StringUtil.argsToString(params, ","));
			}
			PrintException.printException(logger, ex);
			// A failed query yields null, not an empty list; when baseQueryBySql already returned
			// null, the basic-type branch also leaves list null.
			return null;
		}
	}
	
	/**
	 * 查询
	 */
	public <T> List<T> queryBySql(Class<T> clazz,String sql) {
		// Passing a bare null as the varargs makes params null, which baseQueryBySql treats like
		// no parameters and runs queryForList(sql).
		return queryBySql(clazz,sql, null);
	}
	
	/**
	 *查询一个值
	 */
	public <T> T queryOneBySql(Class<T> clazz, String sql, Object... params) {
		List<T> resultList = queryBySql(clazz, sql, params);
		if (resultList != null && resultList.size() > 0) {
			// The whole result is fetched and only its first element is kept.
			return resultList.get(0);
		}
		return null;
	}
	
	/**
	 * 查询一个值
	 */
	public <T> T queryOneBySql(Class<T> clazz,String sql) {
		return queryOneBySql(clazz,sql, null);
	}
	
	/**
	 * 查询
	 */
	public   <V, K> Map<K, V> queryMapBySql(String sql, Class<K> k, Class<V> v, Object... params) {
		List<Map<String, Object>> data = baseQueryBySql(sql, params);
		// An empty result or a failed query returns null rather than an empty map.
		if(CollectionUtils.isEmpty(data)){
			return null;
		}
		if (!JdbcUtils.checkBasetypes(k)) {
			PrintException.printException(logger, new IllegalArgumentException("key must basetype"));
			return null;
		}
		
		if (JdbcUtils.checkBasetypes(v)) {
			Map<K, V> result = new HashMap<K, V>();
			for (Map<String, Object> row : data) {
				// Takes the first two column values in the row map's order, which for Spring's
				// column maps follows the select list, so each row needs at least two columns; a
				// repeated key keeps the last row's value.
				List<Object> values = new ArrayList<Object>(row.values());
				result.put(JdbcUtils.<K> getBasetypesResult(k, values.get(0)),
						JdbcUtils.<V> getBasetypesResult(v, values.get(1)));
			}
			return result;
		}
		Map<K, V> result = new HashMap<K, V>();
		for (Map<String, Object> mapData : data) {
			JdbcUtils.parseBeans(mapData, k, v, result);
		}
		return result;
	}
	
	/**
	 * 查询
	 */
	public  <V, K> Map<K, V> queryMapBySql(String sql, Class<K> k, Class<V> v) {
		// With no varargs, baseQueryBySql receives an empty array and runs the statement without
		// parameters; the remaining steps match the overload above.
		List<Map<String, Object>> data = baseQueryBySql(sql);
		if(CollectionUtils.isEmpty(data)){
			return null;
		}
		if (!JdbcUtils.checkBasetypes(k)) {
			PrintException.printException(logger, new IllegalArgumentException("key must basetype"));
			return null;
		}
		
		if (JdbcUtils.checkBasetypes(v)) {
			Map<K, V> result = new HashMap<K, V>();
			for (Map<String, Object> row : data) {
				List<Object> values = new ArrayList<Object>(row.values());
				result.put(JdbcUtils.<K> getBasetypesResult(k, values.get(0)),
						JdbcUtils.<V> getBasetypesResult(v, values.get(1)));
			}
			return result;
		}
		Map<K, V> result = new HashMap<K, V>();
		for (Map<String, Object> mapData : data) {
			JdbcUtils.parseBeans(mapData, k, v, result);
		}
		return result;
	}
	
	/**
	 * 查询
	 */
	public  List<Map<String, Object>> queryBySql(String sql, Object... params) {
		return baseQueryBySql(sql, params);
	}
	
	/**
	 * 查询
	 */
	public List<Map<String, Object>> queryBySql(String sql) {
		return baseQueryBySql(sql,null);
	}
	
	/**
	 * 查询数量(从map取值进行转型)
	 */
	public int queryCount(String sql, Object... params) {
		
		// Because the basic-type path flattens columns, this is the first non-null column value of
		// the result converted to Integer, or 0 when there is none or the query failed.
		Integer count = queryOneBySql(Integer.class, sql, params);
		return count != null ? count : 0;
	}
	
	/**
	 * 查询行条数
	 */
	public int queryRowCount(String sql, Object... params) {
		
		// Counts rows by fetching all of them; a failed query counts as 0.
		List<Map<String, Object>> count = queryBySql(sql, params);
		return count != null ? count.size() : 0;
	}
	
	/**
	 * 根据对象非空属性值自动保存或者更新
	 */
	public Integer saveOrUpdateAuto(Object obj) {
		return saveOrUpdateAuto(obj, new String[] {});
	}

	/**
	 * 根据对象非空属性值自动保存或者更新
	 * addFields 中的字段在更新时累加
	 */
	public Integer saveOrUpdateAuto(Object obj, String... addFields) {
		if (obj == null) {
			return -1;
		}
		String tableName = PropertUtil.getTableName(obj);
		StringBuilder sql = new StringBuilder("");
		
		List<BeanEntity> entitys = PropertUtil.getBeanFields(obj);
		Map<String, Object> fieldMap = new HashMap<>();
		BeanEntity entity = null;
		for (int i = 0; i < entitys.size(); i++) {
			
			entity = entitys.get(i);
			// The insert part skips values that StringUtil.isNullOrEmpty rejects, while
			// parseFieldSql only skips nulls, so the two clauses can cover different fields.
			if (StringUtil.isNullOrEmpty(entity.getFieldValue())) {// 属性值为空则跳过
				continue;
			}
			// Column names are backtick-quoted; keySet and values come from the same unchanged
			// HashMap, so the column order and the parameter order agree.
			fieldMap.put("`" + PropertUtil.getFieldName(entity) + "`", entity.getFieldValue());
		}

		if (StringUtil.isNullOrEmpty(fieldMap)) {
			logger.error("无保存或更新字段");
			return -1;
		}
		// 操作语句拼接
		sql.append(MessageFormat.format("insert into {0}({1}) values({2}) ", tableName,
				StringUtil.collectionMosaic(new ArrayList<String>(fieldMap.keySet()), ","),
				StringUtil.getByMosaicChr("?", ",", fieldMap.size())));

		// Insert parameters come first, and parseFieldSql then appends the update parameters,
		// matching the placeholder order in the final statement.
		List<Object> paras = new ArrayList<Object>();
		paras.addAll(fieldMap.values());

		sql.append(" ON DUPLICATE KEY UPDATE ");
		// For example, addFields {"count"} with count=1 and name="x" produce `count`=`count`+? and
		// `name`=? with the parameters 1 and "x".
		sql.append(parseFieldSql(obj, paras, addFields));// count+1,a=?,b=?等
		return executeSql(sql.toString(), paras.toArray());
	}
	
	
	/**
	 * 执行sql
	 */
	public   int executeSql(final String sql, final Object... objs) {
		Long threadId = Thread.currentThread().getId();
		try {
			JdbcTemplate jdbcTemplate = getCurrentTemplate(sql, true);
			logger.debug("[ " + threadId + " ]执行 SQL: " + sql);
			if(objs != null && objs.length>0){
				logger.debug("[ " + threadId + " ]执行参数: " + StringUtil.argsToString(objs, ","));
			}else{
				logger.debug("[ " + threadId + " ]执行参数: 无 ");
			}
			// The check ignores case and leading spaces; statements other than inserts return the
			// affected row count.
			if (!sql.toLowerCase().trim().startsWith("insert")) {
				return jdbcTemplate.update(sql, objs);
			}
			KeyHolder keyHolder = new GeneratedKeyHolder();
			Integer code = jdbcTemplate.update(new PreparedStatementCreator() {
				@Override
				public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
					PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
					setStatement(ps, objs);
					return ps;
				}
			}, keyHolder);
			List<Map<String, Object>> list = keyHolder.getKeyList();
			// A generated key is returned only when there is exactly one key row with exactly one
			// column; a multi-row insert or a composite key returns the affected count instead.
			if (StringUtil.isNullOrEmpty(list) || list.size()>1) {
				return code;
			}
			if(StringUtil.isNullOrEmpty(list.get(0)) || list.get(0).size() > 1){
				return code;
			}
			try {
				// If the key cannot be read as a number, the error is logged and the affected
				// count is returned.
				return keyHolder.getKey().intValue();
			} catch (Exception e) {
				PrintException.printException(logger, e);
			}
			return code;
		} catch (Exception ex) {
			if(null == objs){
				logger.error("[executeSql： " + threadId + " ]执行错误 SQL: " + sql + " 参数: 无" );
			}else{
				logger.error("[executeSql： " + threadId + " ]执行错误 SQL: " + sql + " 参数: " + StringUtil.argsToString(objs, ","));
			}
			PrintException.printException(logger, ex);
			// This is also reached when getCurrentTemplate returned null, because using that
			// template fails inside this try.
			return -1;
		}
	}
	
	
	/**
	 * 自动根据非空值组合字段
	 * @param addFields
	 *            count+1字段
	 */
	private String parseFieldSql(Object obj, List<Object> parmList, String... addFields) {
		List<BeanEntity> entitys = PropertUtil.getBeanFields(obj);
		StringBuilder sql = new StringBuilder();
		BeanEntity vo = null;
		String fieldName = null;

		List<String> addFieldList = null;
		if (!StringUtil.isNullOrEmpty(addFields)) {
			addFieldList = Arrays.asList(addFields);
		}
		if (StringUtil.isNullOrEmpty(addFieldList)) {
			addFieldList = new ArrayList<String>();
		}

		for (int i = 0; i < entitys.size(); i++) {
			vo = entitys.get(i);
			if (vo == null) {
				continue;
			}
			// 获取属性对应的数据库字段名
			fieldName = PropertUtil.getFieldName(vo);
			if (null != fieldName && !"".equals(fieldName)) {// 取有值得对象属性
				// 属性值为空则不处理
				if (vo.getFieldValue() == null) {
					continue;
				}
				// A field accumulates when addFields names either its column name or its Java
				// field name.
				if (addFieldList.contains(fieldName) || addFieldList.contains(vo.getFieldName())) {
					sql.append("`" + fieldName + "`").append("=").append("`" + fieldName + "`").append("+").append("?");
				} else {
					sql.append("`" + fieldName + "`").append("=?");
				}
				parmList.add(vo.getFieldValue());
				// The comma is added whenever the field is not the last entity, so if all later
				// fields are null a trailing comma is left and removed below.
				if (i < entitys.size() - 1) {
					sql.append(",");
				}
			}
		}
		if (sql.toString().endsWith(",")) {
			sql = new StringBuilder(sql.toString().substring(0, sql.toString().length() - 1));
		}
		return sql.toString();
	}

	/**
	 * 查询
	 */
	private  List<Map<String, Object>> baseQueryBySql(String sql, Object... params) {
		Long threadId = Thread.currentThread().getId();
		try {
			// Reads pass isMaster=false, so they go to a slave unless a current DB template is set
			// or no slave is configured.
			JdbcTemplate jdbcTemplate = getCurrentTemplate(sql, false);
			logger.debug("[ " + threadId + " ]查询语句: " + sql);
			if (null != params && params.length > 0) {
				logger.debug("[ " + threadId + " ]查询参数: " + StringUtil.argsToString(params, ","));
				return jdbcTemplate.queryForList(sql, params);
			} else {
				logger.debug("[ " + threadId + " ]查询参数: 无");
				return jdbcTemplate.queryForList(sql);
			}
		} catch (Exception ex) {
			if(null == params){
				logger.error("[baseQueryBySql ： " + threadId + " ]查询错误 SQL: " + sql + " 参数: 无" );
			}else{
				logger.error("[baseQueryBySql ： " + threadId + " ]查询错误 SQL: " + sql + " 参数: " + StringUtil.argsToString(params, ","));
			}
			PrintException.printException(logger, ex);
			// Null here propagates to every public read method.
			return null;
		}
	}
	
	/**
	 *	根据表名,获取响应的数据源JdbcTemplate
	 */
	private JdbcTemplate getCurrentTemplate(String sql, boolean isMaster) {
		// A blank table name returns null, which callers hit inside their try blocks and report as
		// null or -1.
		String tableName = JdbcUtils.parseTableName(sql);
		if(StringUtils.isBlank(tableName)){
			logger.error("解析表名为空,sql:"+sql);
			return null;
		}
		Map<String, String> mapper = dbMapper.getMapper();
		// An empty map, for example before the background thread's first pass finishes, triggers
		// one synchronous refresh.
		if (StringUtil.isNullOrEmpty(mapper)) {
			logger.error("表名对template的映射关系mapper为空,立即重新加载映射关系...");
			dbMapper.refreshTableToDBMapperNow();
			mapper = dbMapper.getMapper();
			if (StringUtil.isNullOrEmpty(mapper)) {
				logger.error("重新加载映射关系返回null,mapper is null!");
				return null;
			}
		}
		String jdbctempLateStr = mapper.get(tableName);
		if (StringUtil.isNullOrEmpty(jdbctempLateStr)) {
			logger.error("表名: " + tableName + ",无法查找出对应的jdbctemplate");
			if (refreshCount<=50) {
				dbMapper.refreshTableToDBMapperNow();
				refreshCount++;
				logger.error("表名: " + tableName + ",dbMapper.refreshTableToDBMapperNow(),count:"+refreshCount);
				// Re-reading the same local reference works because DBMapper fills its one map
				// object in place and never replaces it.
				jdbctempLateStr = mapper.get(tableName);
			}
			if (StringUtil.isNullOrEmpty(jdbctempLateStr)) {
				return null;
			}
		}
		// 如果存在@DBMaster注解标注
		if (!StringUtil.isNullOrEmpty(AspectUtil.getCurrDBTemplate())) {
			logger.debug("表名：[" + tableName + "],返回的jdbcTemplate key为 :" + jdbctempLateStr + ",存在@DBMaster注解");
			return jdbcTemplatePool.getMasterTemplateMap().get(jdbctempLateStr);
		} else {
			if (isMaster) {
				logger.debug("表名：[" + tableName + "],返回的jdbcTemplate key为 :" + jdbctempLateStr
						+ ",不存在@DBMaster注解,方法传入ismaster为true");
				return jdbcTemplatePool.getMasterTemplateMap().get(jdbctempLateStr);
			}
			Map<String, JdbcTemplate> slaveMap = jdbcTemplatePool.getSlaveTemplateMap();
			//判断是否 数据源是否配置了对应的从库
			JdbcTemplate resultTemplate = JdbcUtils.getRandomSlave(jdbctempLateStr, slaveMap);
			if(StringUtil.isNullOrEmpty(resultTemplate)){
				logger.debug("表名：[" + tableName + "],返回的jdbcTemplate key为 :" + jdbctempLateStr
						+ ",不存在@DBMaster注解,方法传入ismaster为false,配置文件未配置对应从库");
				return jdbcTemplatePool.getMasterTemplateMap().get(jdbctempLateStr);
			}else{
				// Looks up the slave's key by value only to log it.
				logger.debug("表名：[" + tableName + "],返回的jdbcTemplate key为 " + StringUtil.getKeyByValue(jdbcTemplatePool.getSlaveTemplateMap(), resultTemplate)
						+ ",不存在@DBMaster注解,方法传入ismaster为false,随机返回一个对应从库");
				return resultTemplate;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setStatement(PreparedStatement pstm, Object[] params) throws SQLException {
		if (pstm == null) {
			throw new NullPointerException("preparedStatement can not be null!");
		}
		int index = 0;
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Boolean) {
				index++;
				pstm.setBoolean(index, (Boolean) params[i]);
			} else if (params[i] instanceof Byte) {
				index++;
				pstm.setByte(index, (Byte) params[i]);
			} else if (params[i] instanceof Integer) {
				index++;
				pstm.setInt(index, (Integer) params[i]);
			} else if (params[i] instanceof Long) {
				index++;
				pstm.setLong(index, (Long) params[i]);
			} else if (params[i] instanceof String) {
				index++;
				pstm.setString(index, (String) params[i]);
			} else if (params[i] instanceof Date) {
				index++;
				pstm.setTimestamp(index, new Timestamp(((Date) params[i]).getTime()));
			} else if (params[i] == null) {
				index++;
				pstm.setNull(index, java.sql.Types.VARCHAR);
			} else if (params[i] instanceof byte[]) {
				index++;
				pstm.setBytes(index, (byte[]) params[i]);
			} else if (params[i].getClass().isArray()) {
				int length = Array.getLength(params[i]);
				for (int j = 0; j < length; j++) {
					index++;
					pstm.setObject(index, Array.get(params[i], j));
				}
			} else if (params[i] instanceof Collection) {
				Iterator iterator = ((Collection<Object>) params[i]).iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					index++;
					pstm.setObject(index, obj);
				}
			} else { // 处理任意类型的数据 如： 枚举类型
				index++;
				pstm.setObject(index, params[i]);
			}
		}
	}
}
