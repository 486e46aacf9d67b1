/*
 * Example service for the cache filters: find keeps its row in Redis for 60 seconds under
 * example:item:<id>, and save and rename wipe that key so that the next find reads MariaDB again.
 */
package com.evsatia.rpc.support.example;

import com.evsatia.rpc.support.manager.aspect.annotations.CacheWipe;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWrite;
import com.evsatia.rpc.support.manager.aspect.annotations.LogHead;
import com.evsatia.rpc.support.manager.dbhandler.JdbcHandler;
import com.evsatia.rpc.support.utils.AspectUtil;

/**
 * The example's service: reads are cached in Redis under "example:item:" + id, writes wipe that key.
 */
@LogHead("example")
public class ItemService {

	private JdbcHandler jdbcHandler;

	public void setJdbcHandler(JdbcHandler jdbcHandler) {
		this.jdbcHandler = jdbcHandler;
	}

	/**
	 * save has no parameter named id, so getFieldKey takes the key from the id field of item.
	 */
	@CacheWipe(key = "example:item", pkField = "id")
	public Integer save(ExampleItem item) {
		return jdbcHandler.saveOrUpdateAuto(item);
	}

	@CacheWrite(key = "example:item", pkField = "id", validTime = 60)
	public ExampleItem find(long id) {
		// Printed only when the body runs, so a find answered from the cache prints nothing.
		System.out.println("    [" + AspectUtil.getCurrLog() + "] reading item " + id + " from MariaDB");
		return jdbcHandler.queryOneBySql(ExampleItem.class, "select id, name from example_item where id = ?", id);
	}

	@CacheWipe(key = "example:item", pkField = "id")
	public int rename(long id, String name) {
		return jdbcHandler.executeSql("update example_item set name = ? where id = ?", name, id);
	}
}
