/*
 * Checks the two table routers defined in jdbc-context.xml against MariaDB. setUp drops the split
 * tables, recreates jdbct_map, which records each logic id, and refreshes DBMapper so routed
 * tables can be resolved. MapperRouter is expected to place new logic ids in split tables,
 * creating them, and RangeRouter to name a table as the prefix plus a block number.
 */
package com.evsatia.rpc.support.manager.dbhandler.router;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.manager.dbhandler.DBMapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** MapperRouter and RangeRouter as jdbc-context.xml wires them. */
class RouterTest {
	static ClassPathXmlApplicationContext ctx;
	static JdbcTemplate t;

	@BeforeAll
	static void setUp() {
		t = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", ""));
		t.execute("drop table if exists jdbct_map, jdbct_part1, jdbct_part2, jdbct_rng1, jdbct_rng3");
		t.execute("create table jdbct_map (id bigint auto_increment primary key, logicId bigint unique)");
		ctx = new ClassPathXmlApplicationContext("jdbc-context.xml");
		ctx.getBean(DBMapper.class).refreshTableToDBMapperNow();
	}

	@Test
	void mapperRouterMapsLogicIdsToCreatedSplitTables() {
		MapperRouter r = ctx.getBean(MapperRouter.class);
		assertEquals("jdbct_part1", r.getTableName(100));
		assertEquals("jdbct_part1", r.getTableName(200));
		// A repeated id returns its recorded table and adds no row, so three distinct ids leave 3
		// rows.
		assertEquals("jdbct_part1", r.getTableName(100));
		assertEquals("jdbct_part2", r.getTableName(300));
		assertEquals(3, t.queryForObject("select count(*) from jdbct_map", Integer.class));
		// A split table the router created is mapped to the template of its database.
		assertEquals("jdbcTemplate", ctx.getBean(DBMapper.class).getMapper().get("jdbct_part2"));
	}

	@Test
	void rangeRouterGivesPrefixPlusNCreatingWhenAutoCreate() {
		RangeRouter r = ctx.getBean(RangeRouter.class);
		assertEquals("jdbct_rng1", r.getTableName(5L));
		assertEquals("jdbct_rng3", r.getTableName(25L));
		assertEquals("jdbcTemplate", ctx.getBean(DBMapper.class).getMapper().get("jdbct_rng3"));
		// 15 falls in the second block of 10, giving jdbct_rng2; likewise 5 gives 1 and 25 gives
		// 3.
		assertEquals("jdbct_rng2", new RangeRouter(10, "jdbct_rng", 0, null).getTableName(15L));
	}
}
