/*
 * Integration test that needs Redis on the local default port. It seeds the schedule hash with
 * task records, starts and closes the context of aspect-context.xml, and reads the records back to
 * see which ones startup registered as this server's.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evsatia.rpc.support.common.BaseTask.TaskSchema;
import com.evsatia.rpc.support.manager.cache.CacheManager;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/** BaseTask registers its @Scheduled methods in Redis when the context of aspect-context.xml starts. */
class BaseTaskTest {

	static final String TRIGGER = "SYSTEM_SCHEDULE_TRIGGER";

	@Test
	void startClaimsNewRefreshesOwnAndLeavesOthersTasks() {
		// Clears the four fields first, so records left by earlier runs can't decide the outcome.
		new Jedis("127.0.0.1", 6379).hdel(TRIGGER, AopTask.key("a"), AopTask.key("b"), AopTask.key("c"), AopTask.key("d"));
		CacheManager cm = new CacheManager();
		cm.setJedisPool(new JedisPool("127.0.0.1", 6379));
		// a and b are seeded with status 0 and this server's key, and c with another server's key;
		// d gets no record and must be created.
		for (String m : new String[] {"a", "b", "c"}) {
			TaskSchema task = new TaskSchema();
			task.initData();
			task.setStatus(0);
			task.setServerId(m.equals("c") ? "other" : SystemDirHandle.pathKey);
			cm.hBeanPush(TRIGGER, AopTask.key(m), task);
		}
		// Registration runs while the context starts, so closing it right away still leaves the
		// records written.
		new ClassPathXmlApplicationContext("aspect-context.xml").close();
		for (String m : new String[] {"a", "b", "d"}) {
			TaskSchema task = cm.hBeanGet(TRIGGER, AopTask.key(m), TaskSchema.class);
			assertEquals(1, task.getStatus(), m);
			assertEquals(SystemDirHandle.pathKey, task.getServerId(), m);
			assertEquals("0 0 * * * ?", task.getCron(), m);
		}
		// A record held by another server must come back untouched.
		TaskSchema other = cm.hBeanGet(TRIGGER, AopTask.key("c"), TaskSchema.class);
		assertEquals(0, other.getStatus());
		assertEquals("other", other.getServerId());
	}
}
