/*
 * Holds two maps from name to JdbcTemplate, one for masters and one for slaves. The master keys
 * are the values DBMapper stores per table. The getters return the live maps, and the setters
 * replace a whole map.
 */
package com.evsatia.rpc.support.manager.dbhandler;

import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcTemplatePool {
	private Map<String, JdbcTemplate> masterTemplateMap = new HashMap<String, JdbcTemplate>();
	/**
	 * JdbcHandler chooses slaves from this map through JdbcUtils.getRandomSlave using a master
	 * key.
	 */
	private Map<String, JdbcTemplate> slaveTemplateMap = new HashMap<String, JdbcTemplate>();

	public Map<String, JdbcTemplate> getMasterTemplateMap() {
		return masterTemplateMap;
	}

	public void setMasterTemplateMap(Map<String, JdbcTemplate> masterTemplateMap) {
		this.masterTemplateMap = masterTemplateMap;
	}

	public Map<String, JdbcTemplate> getSlaveTemplateMap() {
		return slaveTemplateMap;
	}

	public void setSlaveTemplateMap(Map<String, JdbcTemplate> slaveTemplateMap) {
		this.slaveTemplateMap = slaveTemplateMap;
	}

}
