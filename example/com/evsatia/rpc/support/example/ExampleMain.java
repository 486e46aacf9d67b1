package com.evsatia.rpc.support.example;

import com.evsatia.rpc.support.manager.cache.CacheManager;
import com.evsatia.rpc.support.manager.dbhandler.DBMapper;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The README example: saves a row, reads it twice through the cached method (the second read comes
 * from Redis), renames it through the wiping method and reads it again. Needs Redis on
 * 127.0.0.1:6379 and MariaDB on 127.0.0.1:3306 (root, empty password, database test).
 */
public class ExampleMain {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		context.getBean(JdbcTemplate.class)
				.execute("create table if not exists example_item (id bigint primary key, name varchar(64))");
		context.getBean(DBMapper.class).refreshTableToDBMapperNow();
		ItemService service = context.getBean(ItemService.class);
		CacheManager cache = context.getBean(CacheManager.class);

		ExampleItem item = new ExampleItem();
		item.setId(1L);
		item.setName("first");
		System.out.println("save " + item + ": " + service.save(item));
		System.out.println("find(1): " + service.find(1));
		System.out.println("find(1) again, the method did not run; in Redis under example:item:1: "
				+ cache.contains("example:item:1") + ": " + service.find(1));
		System.out.println("rename(1): " + service.rename(1, "renamed") + " row; example:item:1 in Redis: "
				+ cache.contains("example:item:1"));
		System.out.println("find(1): " + service.find(1));
		context.close();
	}
}
