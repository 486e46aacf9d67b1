/*
 * Integration tests for JdbcHandler on MariaDB: setUp rebuilds the jdbct_ tables in test and
 * test_jdbc_slave with a plain JdbcTemplate, starts jdbc-context.xml and polls DBMapper's map up
 * to 100 times at 100 ms until jdbct_user and jdbct_other are both mapped. Queries name bare
 * tables and the handler picks the template from that mapping; jdbct_other exists only in
 * test_jdbc_slave and is reached through otherTemplate. mappedAtStart keeps a copy because later
 * tests create tables that change the live map. The last test loads jdbc-slave.xml on its own to
 * check how reads and writes are split.
 */
package com.evsatia.rpc.support.manager.dbhandler;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.manager.aspect.annotations.Column;
import com.evsatia.rpc.support.manager.aspect.annotations.Table;
import com.evsatia.rpc.support.utils.AspectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** JdbcHandler and DBMapper wired by jdbc-context.xml (two masters) and jdbc-slave.xml (master and slave). */
class JdbcHandlerTest {
	static ClassPathXmlApplicationContext ctx;
	static JdbcHandler h;
	static Map<String, String> mappedAtStart;

	@Table("jdbct_user")
	public static class User {
		public Long id;
		@Column("user_name")
		public String name;
		public int age;
		public Integer hits;
	}

	@BeforeAll
	static void setUp() throws Exception {
		JdbcTemplate t = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", ""));
		for (String sql : new String[] { "create database if not exists test_jdbc_slave",
				"drop table if exists jdbct_user, jdbct_new, jdbct_route, test_jdbc_slave.jdbct_route, test_jdbc_slave.jdbct_other",
				"create table jdbct_user (id bigint auto_increment primary key, user_name varchar(9), age int, hits int)",
				"insert into jdbct_user values (1, 'ann', 30, 0), (2, 'bob', null, 5)",
				"create table test_jdbc_slave.jdbct_other (k int, v varchar(9))",
				"insert into test_jdbc_slave.jdbct_other values (7, 'seven')",
				"create table jdbct_route (id int, name varchar(9))",
				"create table test_jdbc_slave.jdbct_route like jdbct_route",
				"insert into jdbct_route values (1, 'master')",
				"insert into test_jdbc_slave.jdbct_route values (1, 'slave')" }) {
			t.execute(sql);
		}
		ctx = new ClassPathXmlApplicationContext("jdbc-context.xml");
		h = ctx.getBean(JdbcHandler.class);
		Map<String, String> mapper = ctx.getBean(DBMapper.class).getMapper();
		// Gives the mapping about 10 seconds to fill; if it never does, setUp goes on and the
		// mapping test fails instead.
		for (int i = 0; i < 100 && !(mapper.containsKey("jdbct_user") && mapper.containsKey("jdbct_other")); i++) {
			Thread.sleep(100);
		}
		mappedAtStart = new HashMap<>(mapper);
	}

	@Test
	void dbMapperMapsTablesToTheirMasterTemplate() {
		assertEquals("jdbcTemplate", mappedAtStart.get("jdbct_user"));
		assertEquals("otherTemplate", mappedAtStart.get("jdbct_other"));
		ctx.getBean("jdbcTemplate", JdbcTemplate.class).execute("create table jdbct_new (id int)");
		assertEquals(List.of(), h.queryBySql("select id from jdbct_new"));
		// The map holds jdbct_new after the handler's first query on it, without a manual refresh.
		assertEquals("jdbcTemplate", ctx.getBean(DBMapper.class).getMapper().get("jdbct_new"));
	}

	@Test
	void queriesMapRowsIntoBeansBaseTypesAndMaps() {
		List<User> users = h.queryBySql(User.class, "select * from jdbct_user where id < ? order by id", 3);
		assertEquals("bob", users.get(1).name);
		assertEquals(0, users.get(1).age);
		assertEquals(5, users.get(1).hits);
		// Row 2 has id 2, age null, hits 5; the expected [2, 5] shows a base-type query collects
		// every non-null column of the row.
		assertEquals(List.of(2, 5), h.queryBySql(Integer.class, "select id, age, hits from jdbct_user where id = ?", 2));
		// With no type each row comes back as a map from column name to value.
		assertEquals("ann", h.queryBySql("select user_name from jdbct_user where id = ?", 1).get(0).get("user_name"));
		assertEquals(1L, h.queryOneBySql(User.class, "select * from jdbct_user where user_name = ?", "ann").id);
		assertNull(h.queryOneBySql(String.class, "select user_name from jdbct_user where id = 0"));
		// The first column becomes the key and the second the value.
		assertEquals(Map.of(1, "ann", 2, "bob"), h.queryMapBySql("select id, user_name from jdbct_user where id < 3", Integer.class, String.class));
		// With a bean type, the first column is the key and the whole row fills the bean.
		assertEquals("bob", h.queryMapBySql("select * from jdbct_user where hits > ?", Long.class, User.class, 1).get(2L).name);
		assertEquals(2, h.queryCount("SELECT COUNT(*) FROM `test`.`jdbct_user` WHERE id < ?", 3));
		assertEquals(1, h.queryRowCount("select id from jdbct_user where age is null"));
		assertEquals("seven", h.queryOneBySql(String.class, "select v from jdbct_other where k = ?", 7));
	}

	@Test
	void unknownTableGivesNullOrZero() {
		// An unknown table gives null, 0 or -1 instead of an exception.
		assertNull(h.queryBySql(User.class, "select * from jdbct_nosuch"));
		assertNull(h.queryMapBySql("select a, b from jdbct_nosuch", Integer.class, String.class));
		assertEquals(0, h.queryCount("select count(*) from jdbct_nosuch"));
		assertEquals(-1, h.executeSql("delete from jdbct_nosuch"));
	}

	@Test
	void executeSqlGivesIdOrCountOrMinusOne() {
		// An insert returns the generated id, which the next query uses.
		int id = h.executeSql("insert into jdbct_user (user_name, age) values (?, ?)", "cy", 40);
		assertEquals("cy", h.queryOneBySql(String.class, "select user_name from jdbct_user where id = ?", id));
		assertEquals(1, h.executeSql("update jdbct_user set age = ? where id = ?", 41, id));
		assertEquals(1, h.executeSql("delete from jdbct_user where id = ?", id));
		// id 1 already exists, so the duplicate key gives -1.
		assertEquals(-1, h.executeSql("insert into jdbct_user (id) values (?)", 1));
	}

	@Test
	void saveOrUpdateAutoInsertsThenUpdatesAddingFields() {
		User u = new User();
		u.id = 9L;
		u.name = "dan";
		u.age = 20;
		u.hits = 3;
		// The first call inserts id 9 with hits 3; the second updates the name and adds hits 3 to
		// the stored 3, making 6, and leaves age at 20.
		h.saveOrUpdateAuto(u, "hits");
		u.name = "dave";
		h.saveOrUpdateAuto(u, "hits");
		User saved = h.queryOneBySql(User.class, "select * from jdbct_user where id = ?", 9);
		assertEquals("dave", saved.name);
		assertEquals(20, saved.age);
		assertEquals(6, saved.hits);
		u.name = "dee";
		u.hits = null;
		// A null hits adds nothing, so the stored 6 stays while the name changes.
		h.saveOrUpdateAuto(u, "hits");
		saved = h.queryOneBySql(User.class, "select * from jdbct_user where id = ?", 9);
		assertEquals("dee", saved.name);
		assertEquals(6, saved.hits);
	}

	@Test
	void readsGoToTheSlaveWritesAndDBMasterToTheMaster() {
		ClassPathXmlApplicationContext slaveCtx = new ClassPathXmlApplicationContext("jdbc-slave.xml");
		slaveCtx.getBean(DBMapper.class).refreshTableToDBMapperNow();
		JdbcHandler r = slaveCtx.getBean(JdbcHandler.class);
		String sql = "select name from jdbct_route where id = ?";
		// A plain read goes to the slave.
		assertEquals("slave", r.queryOneBySql(String.class, sql, 1));
		// The update goes to the master, so only the master row becomes m2.
		assertEquals(1, r.executeSql("update jdbct_route set name = ? where id = ?", "m2", 1));
		AspectUtil.writeDBTemplate("jdbcTemplate");
		try {
			assertEquals("m2", r.queryOneBySql(String.class, sql, 1));
		} finally {
			// Restoring in finally keeps the thread from staying routed to the master if the
			// assertion fails.
			AspectUtil.minusDBTemplate();
		}
		assertEquals("slave", r.queryOneBySql(String.class, sql, 1));
	}
}
