/*
 * Bean of example_item: JdbcUtils.parseBeans fills id and name from the columns of the same names,
 * matched case-insensitively.
 */
package com.evsatia.rpc.support.example;

import com.evsatia.rpc.support.common.BaseModel;
import com.evsatia.rpc.support.manager.aspect.annotations.Table;

/**
 * A row of the example's table.
 */
@Table("example_item")
public class ExampleItem extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Read by field name for the cache key of ItemService.save, so id 1 gives example:item:1.
	 */
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
