/*
 * Loads redis-context.xml after clearing cmt:spring:* keys and checks the beans it defines: a
 * jedisPool shared by the jedisManager CacheManager, and the per-db managers cmtManager5 and
 * cmtManager6. The second test writes one key through each per-db manager and reads it back with
 * jedisManager's indexed getters, so each manager's index-less calls must land in its own db.
 */
package com.evsatia.rpc.support.manager.cache;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** JedisPoolBuilder and JedisManagerBuilder wired by redis-context.xml. */
public class JedisBuildersTest {

	static ClassPathXmlApplicationContext ctx;

	@BeforeAll
	static void setUp() {
		CacheManagerTest.clean("cmt:spring:*");
		ctx = new ClassPathXmlApplicationContext("redis-context.xml");
	}

	@AfterAll
	static void tearDown() {
		ctx.close();
	}

	@Test
	void poolBuilderGivesJedisPoolBean() {
		CacheManager cm = ctx.getBean("jedisManager", CacheManager.class);
		cm.setCache("cmt:spring:pool", 5);
		assertEquals(5, cm.getCache("cmt:spring:pool", Integer.class));
		// The manager must hold the very pool bean the context defines, not a second pool.
		assertSame(ctx.getBean("jedisPool"), cm.getJedisPool());
	}

	@Test
	void managerBuilderRegistersOneManagerPerDb() {
		CacheManager m5 = ctx.getBean("cmtManager5", CacheManager.class);
		CacheManager m6 = ctx.getBean("cmtManager6", CacheManager.class);
		m5.setCache("cmt:spring:k", "five");
		m6.setCache("cmt:spring:k", "six");
		assertEquals("five", m5.getCache("cmt:spring:k", String.class));
		CacheManager cm = ctx.getBean("jedisManager", CacheManager.class);
		assertEquals("five", cm.getCacheDBIndex("cmt:spring:k", String.class, 5));
		assertEquals("six", cm.getCacheDBIndex("cmt:spring:k", String.class, 6));
		// Neither per-db write reached db 0.
		assertFalse(cm.contains("cmt:spring:k"));
	}
}
