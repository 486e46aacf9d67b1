/*
 * Exercises CacheManager's Redis operations against a local Redis on 6379 through the JedisPool
 * set in setUp, with every key under "cmt:" so clean() can remove leftovers from dbs 0, 5 and 6
 * first. Index-less calls act on db 0, as the ttl and getCache checks on db 0 show. Each test
 * writes under its own sub-prefix so tests share no keys, and ttl() opens a separate connection to
 * read expiry. failure() points a second manager at port 1 to show which methods swallow
 * connection errors and which rethrow them.
 */
package com.evsatia.rpc.support.manager.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/** CacheManager against the live Redis, keys under "cmt:" in db 0, 5 and 6. */
public class CacheManagerTest {

	/**
	 * Stored values are compared through equals, so lists, maps and sets of beans read back
	 * compare by name and age.
	 */
	public static class Bean {
		String name;
		int age;

		Bean() {
		}

		Bean(String name, int age) {
			this.name = name;
			this.age = age;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Bean b && name.equals(b.name) && age == b.age;
		}

		@Override
		public int hashCode() {
			// Hashing on age alone keeps equal beans in one bucket, which is all the HashSet
			// comparisons need.
			return age;
		}
	}

	static final CacheManager cm = new CacheManager();
	final Bean b1 = new Bean("a", 1), b2 = new Bean("b", 2), b3 = new Bean("c", 3);

	/**
	 * Walks all three dbs since tests write to each; KEYS is fine at test scale.
	 */
	public static void clean(String pattern) {
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			for (int db : new int[] { 0, 5, 6 }) {
				j.select(db);
				for (String k : j.keys(pattern)) {
					j.del(k);
				}
			}
		}
	}

	/**
	 * Returns Redis's TTL, negative for a missing key (-2) or one with no expiry (-1), so a check
	 * for > 0 proves both existence and an expiry.
	 */
	static long ttl(String key, int db) {
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.select(db);
			return j.ttl(key);
		}
	}

	@BeforeAll
	static void setUp() {
		cm.setJedisPool(new JedisPool(new JedisPoolConfig(), "127.0.0.1", 6379));
		clean("cmt:*");
	}

	@Test
	void objects() {
		HashMap<String, Object> map = new HashMap<>(Map.of("k", 1L, "l", new ArrayList<>(List.of("x"))));
		cm.setCache("cmt:o:i", 7);
		cm.setCache("cmt:o:l", 8L, 100);
		cm.setCacheDBIndex("cmt:o:s", "x", 5);
		cm.setCacheDBIndex("cmt:o:m", map, 100, 6);
		cm.setCacheDBIndexTime("cmt:o:b", b1, 100, 5);
		assertEquals(7, cm.getCache("cmt:o:i", Integer.class));
		assertEquals(8L, cm.getCache("cmt:o:l", Long.class));
		assertEquals("x", cm.getCacheDBIndex("cmt:o:s", String.class, 5));
		// The index-less get reads db 0, so the value written to db 5 is not seen.
		assertNull(cm.getCache("cmt:o:s", String.class));
		assertEquals(map, cm.getCacheDBIndex("cmt:o:m", HashMap.class, 6));
		assertEquals(b1, cm.getCacheDBIndex("cmt:o:b", Bean.class, 5));
		cm.setCache("cmt:o:e", Collections.emptyList());
		cm.setCache("cmt:o:lo", List.of(b2, b1));
		cm.setCache("cmt:o:mo", Map.of("k", b1));
		assertEquals(List.of(), cm.getCache("cmt:o:e", List.class));
		// List.equals calls Bean.equals on each element, which needs instanceof Bean, so the raw
		// List and Map reads must return Bean elements, not generic maps.
		assertEquals(List.of(b2, b1), cm.getCache("cmt:o:lo", List.class));
		assertEquals(Map.of("k", b1), cm.getCache("cmt:o:mo", Map.class));
		assertTrue(ttl("cmt:o:l", 0) > 0 && ttl("cmt:o:m", 6) > 0 && ttl("cmt:o:b", 5) > 0);
		// contains works on db 0; hasKey checks only the given db.
		assertTrue(cm.contains("cmt:o:i") && cm.hasKey("cmt:o:s", 5) && !cm.hasKey("cmt:o:s", 6));
		cm.delCache("cmt:o:i");
		cm.delCache("cmt:o:s", 5);
		cm.delCaches(new HashSet<>(Set.of("cmt:o:l")));
		assertFalse(cm.contains("cmt:o:i") || cm.hasKey("cmt:o:s", 5) || cm.contains("cmt:o:l"));

		ArrayList<Bean> beans = new ArrayList<>(List.of(b1, b2));
		cm.setCacheList("cmt:o:list", beans);
		cm.setCacheList("cmt:o:list2", beans, 100);
		assertEquals(beans, cm.getCacheList("cmt:o:list", Bean.class));
		assertEquals(beans, cm.getCacheList("cmt:o:list2", Bean.class, 0));

		// Keys and list elements are paired by position, u1 with b1 and u2 with b2.
		cm.mset(List.of("cmt:o:u1", "cmt:o:u2"), beans, 6);
		assertEquals(beans, cm.mget(List.of("cmt:o:u1", "cmt:o:u2"), Bean.class, 6));
		cm.setCache("cmt:o:u1", b1);
		List<Long> ids = new ArrayList<>(List.of(1L, 2L));
		// Keys are the prefix plus each id, e.g. "cmt:o:u" + 1; db 0 has only u1, so b1 is
		// returned and the found id is removed from the caller's list, leaving [2], which is why a
		// mutable list is passed.
		assertEquals(List.of(b1), cm.getBeans("cmt:o:u", ids, Bean.class));
		assertEquals(List.of(2L), ids);
		ids = new ArrayList<>(List.of(1L, 2L, 3L));
		assertEquals(beans, cm.getBeansDBIndex("cmt:o:u", ids, Bean.class, 6));
		assertEquals(List.of(3L), ids);
		List<String> names = new ArrayList<>(List.of("3", "2"));
		// String ids work the same way: "2" is found in db 6 and "3" stays in the list.
		assertEquals(List.of(b2), cm.getBeansDBIndex("cmt:o:u", names, Bean.class, 6));
		assertEquals(List.of("3"), names);

		cm.setCacheBatchDBIndex(new HashMap<>(Map.of("cmt:o:v1", b3, "cmt:o:v2", b1)), 100, 5);
		// The missing key cmt:o:x is skipped, so the result holds only the found beans, in key
		// order.
		assertEquals(List.of(b3, b1), cm.getBeansBatchDBIndex(List.of("cmt:o:v1", "cmt:o:x", "cmt:o:v2"), Bean.class, 5));
		assertTrue(ttl("cmt:o:v2", 5) > 0);
	}

	@Test
	void stringsAndHashes() {
		assertEquals("OK", cm.setString("cmt:h:s", "v", 0));
		cm.setString("cmt:h:t", "w", 100, 5);
		assertEquals("v", cm.getString("cmt:h:s", 0));
		assertEquals("w", cm.getString("cmt:h:t", 5));
		assertTrue(ttl("cmt:h:t", 5) > 0);
		assertEquals(List.of("OK", "OK"), cm.batchSetString(List.of(Pair.of("cmt:h:p1", "a"), Pair.of("cmt:h:p2", "b")), 6));
		// A missing key gives null at its position, so results line up with the keys.
		assertEquals(Arrays.asList("a", null, "b"), cm.batchGetString(List.of("cmt:h:p1", "cmt:h:x", "cmt:h:p2"), 6));

		// 1 means a new field was created.
		assertEquals(1L, cm.hashSet("cmt:h:h", "f", "1", 5));
		assertEquals(1L, cm.hashSet("cmt:h:h", "g", "2", 100, 5));
		assertTrue(ttl("cmt:h:h", 5) > 0);
		assertEquals("1", cm.hashGet("cmt:h:h", "f", 5));
		assertEquals("2", cm.hashGet("cmt:h:h", "g", 500, 5));
		// The read with 500 set the expiry again, so it now exceeds the 100 given when writing.
		assertTrue(ttl("cmt:h:h", 5) > 100);
		assertEquals(Map.of("f", "1", "g", "2"), cm.hashGetAll("cmt:h:h", 5));

		cm.hBeanPush("cmt:h:b", "a", b1);
		cm.hBeanPush("cmt:h:b", "b", b2);
		assertEquals(b2, cm.hBeanGet("cmt:h:b", "b", Bean.class));
		// Hash order is not fixed, so the beans are compared as a set.
		assertEquals(Set.of(b1, b2), new HashSet<>(cm.hBeanGetAll("cmt:h:b", Bean.class)));
	}

	@Test
	void lists() {
		cm.lBeanPush("cmt:l:q", b1, b2, b3);
		// Beans pop in the order they were pushed, and an empty list gives null.
		assertEquals(b1, cm.lBeanPop("cmt:l:q", Bean.class));
		assertEquals(b2, cm.lBeanPop("cmt:l:q", Bean.class));
		assertEquals(b3, cm.lBeanPop("cmt:l:q", Bean.class));
		assertNull(cm.lBeanPop("cmt:l:q", Bean.class));

		assertEquals(3L, cm.lpush("cmt:l:s", 5, "a", "b", "c"));
		// Each value is pushed at the head, so reading back gives c, b, a.
		assertEquals(List.of("c", "b", "a"), cm.lrange("cmt:l:s", 0, -1, 5));
		// A count of 0 removes every occurrence of "b".
		cm.lrem("cmt:l:s", "b", 0, 5);
		assertEquals(2L, cm.llen("cmt:l:s", 5));
		assertEquals("c", cm.listPop("cmt:l:s", 5));

		assertEquals(1L, cm.lpushBean("cmt:l:b", 6, b1));
		assertEquals(2L, cm.rpushBean("cmt:l:b", 6, b2));
		assertEquals(3L, cm.lpushBean("cmt:l:b", 6, b3));
		// Head, tail, head gives b3, b1, b2; end 0 returns the whole list and end 2 returns two
		// items, so the arguments do not follow LRANGE's inclusive indexes.
		assertEquals(List.of(b3, b1, b2), cm.lBeanRange("cmt:l:b", Bean.class, 0, 0, 6));
		assertEquals(List.of(b3, b1), cm.lBeanRange("cmt:l:b", Bean.class, 0, 2, 6));
		// The Object cast picks the bean overload, which removes by the bean's stored form, one
		// occurrence here.
		cm.lrem("cmt:l:b", (Object) b1, 1, 6);
		assertEquals(List.of(b3, b2), cm.lBeanRange("cmt:l:b", Bean.class, 0, 0, 6));

		for (String v : List.of("a", "b", "c")) {
			cm.lBeanPushLtrim("cmt:l:t", v, 2, 100, 0);
		}
		// Each push goes to the head and the list is trimmed to 2, so after a, b, c only c, b
		// remain, with an expiry.
		assertEquals(List.of("c", "b"), cm.lBeanRange("cmt:l:t", String.class, 0, 0, 0));
		assertTrue(ttl("cmt:l:t", 0) > 0);
		cm.lBeanPushLtrim("cmt:l:u", new ArrayList<>(List.of(b1, b2, b3)), 2, 0, 5);
		// The list form pushes each element and trims once, keeping the last two pushed: b3, b2.
		assertEquals(List.of(b3, b2), cm.lBeanRange("cmt:l:u", Bean.class, 0, 0, 5));
	}

	@Test
	void setsAndSortedSets() {
		cm.sPush("cmt:s:p", "a", "b");
		assertEquals(Set.of("a", "b"), cm.smembers("cmt:s:p", 0));
		cm.sadd("cmt:s:1", 5, "a", "b", "c");
		cm.sadd("cmt:s:2", 5, "b");
		assertEquals(3, cm.scard("cmt:s:1", 5));
		assertEquals(Set.of("a", "c"), cm.sdiff(5, "cmt:s:1", "cmt:s:2"));
		// The members drawn must be a subset of the set; which ones is random.
		assertTrue(Set.of("a", "b", "c").containsAll(cm.srandmember("cmt:s:1", 2, 5)));
		cm.srem("cmt:s:1", 5, "a");
		cm.sDel("cmt:s:1", 5, "c");
		assertEquals(Set.of("b"), cm.smembers("cmt:s:1", 5));

		assertEquals(1L, cm.saddBean("cmt:s:b", 6, b1));
		// An equal but separate bean is a duplicate, so membership goes by stored content, not
		// object identity.
		assertEquals(0L, cm.saddBean("cmt:s:b", 6, new Bean("a", 1)));
		cm.saddBean("cmt:s:b", 6, b2);
		assertEquals(Set.of(b1, b2), new HashSet<>(cm.srandmemberBean("cmt:s:b", 6, Bean.class, 5)));
		assertEquals(1L, cm.sremBean("cmt:s:b", 6, b1));
		assertEquals(List.of(b2), cm.smembers("cmt:s:b", 6, Bean.class));
		ArrayList<Bean> beans = new ArrayList<>(List.of(b1, b3));
		// A list is stored as one member and read back as one ArrayList.
		assertEquals(1L, cm.saddBean("cmt:s:l", 6, beans));
		assertEquals(List.of(beans), cm.srandmemberBean("cmt:s:l", 6, ArrayList.class, 1));

		// Arguments are key, score, member, db; zrange with 2 returns the two lowest scores in
		// ascending order.
		cm.zadd("cmt:s:z", 2, "b", 5);
		cm.zadd("cmt:s:z", 1, "a", 5);
		cm.zadd("cmt:s:z", 3, "c", 5);
		assertEquals(List.of("a", "b"), new ArrayList<>(cm.zrange("cmt:s:z", 2, 5)));
		cm.zrem("cmt:s:z", "a", 5);
		cm.zincrby("cmt:s:z", "b", 5, 5);
		// With a gone and b at 2 + 5 = 7, ascending order is c (3), b (7).
		assertEquals(List.of("c", "b"), new ArrayList<>(cm.zrange("cmt:s:z", 2, 5)));
		cm.zincrby("cmt:s:zb", 1, b1, 6);
		cm.zincrby("cmt:s:zb", 2, b2, 6);
		cm.zincrby("cmt:s:zb", 5, b1, 6);
		// b1 ends at 1 + 5 = 6 and b2 at 2, so ascending order is b2, b1.
		assertEquals(List.of(b2, b1), cm.zrange("cmt:s:zb", 0, -1, 6, Bean.class));
		cm.zrem("cmt:s:zb", 6, b1);
		assertEquals(List.of(b2), cm.zrange("cmt:s:zb", 0, -1, 6, Bean.class));

		assertEquals(1L, cm.addWithSortedSet("cmt:s:w", 1, "a", 0));
		assertEquals(2L, cm.addWithSortedSet("cmt:s:w", new HashMap<>(Map.of("b", 2.0, "c", 3.0)), 0));
		assertEquals(6.0, cm.incrWithSortedSet("cmt:s:w", 5, "a", 0));
		assertEquals(3.0, cm.getScoreWithSortedSet("cmt:s:w", "c", 0));
		assertNull(cm.getScoreWithSortedSet("cmt:s:w", "x", 0));
		// a is 1 + 5 = 6; from 6 down to 2 inclusive gives a, c, b, and "(2" below excludes 2,
		// dropping b.
		assertEquals(List.of("a", "c", "b"), new ArrayList<>(cm.revrangeByScoreWithSortedSet("cmt:s:w", 6, 2, 0)));
		assertEquals(List.of("a", "c"), new ArrayList<>(cm.revrangeByScoreWithSortedSet("cmt:s:w", "+inf", "(2", 0)));
		// Scores 2 to 3 cover b and c, so 2 members are removed.
		assertEquals(2L, cm.zremSortedSet("cmt:s:w", 2, 3, 0));
		assertEquals(1L, cm.zremSortedSet("cmt:s:w", "a", 0));
	}

	@Test
	void fuzzyDelete() {
		cm.setCache("cmt:fuzz:a:1", 1);
		cm.setCache("cmt:fuzz:a:2", 2);
		cm.setCache("cmt:fuzz:b", 3);
		// The argument is a prefix: cmt:fuzz:a matches both a:n keys but not cmt:fuzz:b.
		assertEquals(Set.of("cmt:fuzz:a:1", "cmt:fuzz:a:2"), cm.getKeysFuzz("cmt:fuzz:a"));
		cm.delCacheFuzz("cmt:fuzz:a");
		assertEquals(Set.of("cmt:fuzz:b"), cm.getKeysFuzz("cmt:fuzz:"));

		cm.setCacheDBIndex("cmt:fuzz:c:1", 1, 5);
		cm.setCacheDBIndex("cmt:fuzz:d", 1, 5);
		cm.delCacheFuzzByDBIndex("cmt:fuzz:c", 5);
		assertFalse(cm.hasKey("cmt:fuzz:c:1", 5));
		assertTrue(cm.hasKey("cmt:fuzz:d", 5));

		for (int i = 0; i < 40; i++) {
			cm.setCacheDBIndex("cmt:fuzz:e:" + i, i, 6);
		}
		cm.setCacheDBIndex("cmt:fuzz:f", 1, 6);
		// All 40 keys with the prefix must go while cmt:fuzz:f, outside it, stays.
		cm.delKeyFuzzByScan("cmt:fuzz:e", 6, 3);
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.select(6);
			assertEquals(Set.of("cmt:fuzz:f"), j.keys("cmt:fuzz:*"));
		}
	}

	@Test
	void failure() {
		CacheManager down = new CacheManager();
		// Nothing listens on port 1, so every call fails to connect.
		down.setJedisPool(new JedisPool(new JedisPoolConfig(), "127.0.0.1", 1));
		// setCache, getCache, lpush, getKeysFuzz, contains and scard swallow the error and give
		// null, false or 0, while getString and hasKey rethrow.
		down.setCache("cmt:f", 1);
		assertNull(down.getCache("cmt:f", Integer.class));
		assertNull(down.lpush("cmt:f", 0, "a"));
		assertNull(down.getKeysFuzz("cmt:f"));
		assertFalse(down.contains("cmt:f"));
		assertEquals(0, down.scard("cmt:f", 0));
		assertThrows(RuntimeException.class, () -> down.getString("cmt:f", 0));
		assertThrows(RuntimeException.class, () -> down.hasKey("cmt:f", 0));
	}
}
