/*
 * Keeps a map from table name to the key of the master JdbcTemplate whose current database holds
 * that table. For each key in JdbcTemplatePool's master map, it asks that database for its name
 * and then lists the table names from INFORMATION_SCHEMA. A daemon thread started after injection
 * fills the map in the background. JdbcHandler reads the map through getMapper and calls
 * refreshTableToDBMapperNow when a lookup finds nothing. Refreshes only add or overwrite entries,
 * so tables that have vanished keep their old mapping.
 */
package com.evsatia.rpc.support.manager.dbhandler;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DBMapper {
	private final BaseLogger logger = BaseLogger.getLogger(DBMapper.class);
	/**
	 * Aliases the schema name as db, the key getCurrentDBName reads from the single result row.
	 */
	public static final String GET_CURRENT_DB_SQL =  "SELECT DATABASE() AS db"; 
	public static final String TABLE_NAME =  "TABLE_NAME"; 
	
	/**
	 * Written by the refresher thread and by callers of refreshTableToDBMapperNow while request
	 * threads read it, hence the concurrent map. If two databases hold a table with the same name,
	 * the template processed later overwrites the earlier entry.
	 */
	private  Map<String, String> mapper = new ConcurrentHashMap<>();
 
	@Resource
	private  JdbcTemplatePool jdbcTemplatePool;
    
	/**
	 * 定时刷新 表名对template
	 */
	@PostConstruct
	public void refreshTableToDBMapperSchedule() {
		// Rebuilds the table map every 300000 ms (5 minutes) in a background daemon thread, so it
		// does not keep the JVM alive. An interrupt ends the thread.
		Thread refresher = new Thread(new Runnable() {
			public void run() {
				while (true) {
					// The first pass runs as soon as the thread starts, not before the
					// post-construct method returns, so the map can still be empty for early
					// requests.
					getMapper(jdbcTemplatePool.getMasterTemplateMap().keySet());
					logger.info("refresh db mapper ==> " + mapper);
					try {
						Thread.sleep(300000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		refresher.setDaemon(true);
		refresher.start();
	}

	/**
	 * Runs the same rebuild synchronously on the caller's thread, so the new entries are visible
	 * as soon as it returns.
	 */
	public void refreshTableToDBMapperNow() {
		getMapper(jdbcTemplatePool.getMasterTemplateMap().keySet());
	}

	/**
	 * 获取所有库的所有表对应的template,放入当前map中
	 */
	private  void getMapper(Set<String> set) {
		if (!StringUtil.isNullOrEmpty(set)) {
			for (String jdbcTemplateStr : set) {
				// Errors are caught per template, so one unreachable database is logged and
				// skipped, its old entries stay, and the remaining templates are still mapped.
				try {
					String findAllTable = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '"
							+ getCurrentDBName(jdbcTemplateStr) + "'";
					doMapper(jdbcTemplateStr, findAllTable);
				} catch (Exception e) {
					logger.error("获取数据库元数据失败!" + e,e);
				}
			}
		} else {
			logger.error("配置文件中未配置[主]JdbcTemplate");
		}
	}

	/**
	 * 获取当前定义的jdbcTemplate所对应的数据库名字
	 * @param jdbcTemplateStr 定义的jdbcTemplate
	 */
	private String getCurrentDBName(String jdbcTemplateStr) throws Exception{
		try {
			JdbcTemplate jdbcTemplate = jdbcTemplatePool.getMasterTemplateMap().get(jdbcTemplateStr);
			Map<String, Object> resultMap = jdbcTemplate.queryForMap(GET_CURRENT_DB_SQL);
			return (String) resultMap.get("db");
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	/**
	 * 查询库中所有表名,映射到对应的jdbcTemplate
	 * @param jdbcTemplateStr :			定义的jdbcTemplate
	 * @param findAllTable				查询所有表名的sql
	 */
	private void doMapper(String jdbcTemplateStr, String findAllTable) {
		JdbcTemplate jdbcTemplate = jdbcTemplatePool.getMasterTemplateMap().get(jdbcTemplateStr);
		List<Map<String, Object>> resultList = jdbcTemplate.queryForList(findAllTable);
		// An empty schema leaves the map untouched; rows go into a local map first and are merged
		// in one putAll.
		if (!StringUtil.isNullOrEmpty(resultList)) {
			Map<String, String> resultMap = new ConcurrentHashMap<>();
			for (Map<String, Object> tempMap : resultList) {
				// For example, tables orders and users under key master1 give orders→master1 and
				// users→master1.
				resultMap.put((String) tempMap.get(TABLE_NAME), jdbcTemplateStr);
			}
			mapper.putAll(resultMap);
		}
	}

	public Map<String, String> getMapper() {
		return mapper;
	}
}
