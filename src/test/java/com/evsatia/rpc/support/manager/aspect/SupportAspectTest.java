/*
 * Integration tests for the aspect annotations, run on a context from aspect-context.xml with
 * Redis on 6379 and MariaDB on 3306. start() seeds aop_route in both test and test_aop_slave with
 * each database's own name, so any read returns the name of the database it hit, and clears aop:*
 * keys in dbs 3 and 0 and the four AopTask trigger fields before the context starts. One Jedis
 * connection is shared by every test and db() switches its selected database, so each Redis check
 * runs in whichever db was selected last. Tests reset and read the static AopSvc.runs counter and
 * the thread's template through AspectUtil.
 */
package com.evsatia.rpc.support.manager.aspect;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.common.AopTask;
import com.evsatia.rpc.support.common.BaseTask.TaskSchema;
import com.evsatia.rpc.support.common.cmd.ResCodeEnum;
import com.evsatia.rpc.support.common.simple.MonitorEntity;
import com.evsatia.rpc.support.common.simple.SimpleCacheMap;
import com.evsatia.rpc.support.common.simple.SimpleUtil;
import com.evsatia.rpc.support.manager.cache.CacheManager;
import com.evsatia.rpc.support.manager.dbhandler.DBMapper;
import com.evsatia.rpc.support.utils.AspectUtil;
import com.evsatia.rpc.support.utils.CacheTimerHandler;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.Jedis;

/** SupportAspect's filters around the beans of aspect-context.xml, on the live Redis and MariaDB. */
class SupportAspectTest {

	/**
	 * Redis hash whose fields hold the schedule record of each AopTask method.
	 */
	static final String TRIGGER = "SYSTEM_SCHEDULE_TRIGGER";
	/**
	 * A single unpooled connection; SELECT is state on it, so every call after db(n) acts on db n.
	 */
	static final Jedis redis = new Jedis("127.0.0.1", 6379);
	static ClassPathXmlApplicationContext ctx;
	static AopSvc svc;

	/**
	 * Returns the same connection after switching it, e.g. db(0).ttl(...) followed by
	 * redis.exists(...) both act on db 0.
	 */
	static Jedis db(int index) {
		redis.select(index);
		return redis;
	}

	@BeforeAll
	static void start() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "")) {
			Statement s = c.createStatement();
			s.execute("CREATE DATABASE IF NOT EXISTS test_aop_slave");
			// Each database's row holds its own name, so a read of aop_route reports which
			// database served it.
			for (String db : new String[] {"test", "test_aop_slave"}) {
				s.execute("CREATE TABLE IF NOT EXISTS " + db + ".aop_route (name VARCHAR(20))");
				s.execute("DELETE FROM " + db + ".aop_route");
				s.execute("INSERT INTO " + db + ".aop_route VALUES ('" + db + "')");
			}
		}
		// Doing 3 before 0 leaves the connection on db 0 for the hdel below.
		for (int index : new int[] {3, 0}) {
			db(index).keys("aop:*").forEach(redis::del);
		}
		// Removes the four trigger records so the scheduling test sees only records written after
		// this point.
		redis.hdel(TRIGGER, AopTask.key("a"), AopTask.key("b"), AopTask.key("c"), AopTask.key("d"));
		ctx = new ClassPathXmlApplicationContext("aspect-context.xml");
		// Builds the table-to-template mapping at once, before any query on aop_route.
		ctx.getBean(DBMapper.class).refreshTableToDBMapperNow();
		svc = ctx.getBean(AopSvc.class);
	}

	@AfterAll
	static void stop() {
		ctx.close();
	}

	@Test
	void deBugPassesExceptionsOn() {
		assertThrows(IllegalStateException.class, () -> svc.debug(false));
		assertThrows(AssertionError.class, () -> svc.debug(true));
	}

	@Test
	void dbMasterReadsFromTheMasterDuringTheCall() {
		// The template selected inside the DBMaster call is jdbcTemplate and the read reached the
		// test database.
		assertEquals("jdbcTemplate:test", svc.master(false));
		// After the call the thread's template is cleared, so the next plain read() goes back to
		// the slave.
		assertNull(AspectUtil.getCurrDBTemplate());
		assertEquals("test_aop_slave", svc.read());
		// The same string in the exception shows the route held until the throw, and the next
		// check shows it is cleared after a throw too.
		assertEquals("jdbcTemplate:test", assertThrows(IllegalStateException.class, () -> svc.master(true)).getMessage());
		assertNull(AspectUtil.getCurrDBTemplate());
	}

	@Test
	void logHeadPrefixesTheLinesOfTheCall() {
		StringWriter out = new StringWriter();
		// The pattern keeps only the message, so the expected lines compare prefix and text alone;
		// the name "aop" is what removeAppender uses below.
		WriterAppender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(),
				null, out, "aop", false, true);
		appender.start();
		LoggerContext lc = (LoggerContext) LogManager.getContext(false);
		lc.getConfiguration().getRootLogger().addAppender(appender, null, null);
		// Loggers pick up the changed configuration only after updateLoggers.
		lc.updateLoggers();
		svc.order();
		// Called on the bean directly, charge() gets only AopPay's own prefix.
		assertThrows(IllegalStateException.class, ctx.getBean(AopPay.class)::charge);
		// Outside any LogHead call a line carries no prefix.
		AopSvc.LOG.info("~out");
		lc.getConfiguration().getRootLogger().removeAppender("aop");
		lc.updateLoggers();
		// The "~" filter keeps just the fixture's lines and drops the other log output of the run.
		assertEquals(List.of("[order_Pay.create]~in", "[order]~back", "[Pay.Charge]~c", "~out"),
				out.toString().lines().filter(l -> l.contains("~")).toList());
	}

	@Test
	void cacheWriteServesTheSecondCallFromRedis() {
		AopSvc.runs = 0;
		// The first pass computes and stores each result, the second must be served from Redis.
		for (int i = 0; i < 2; i++) {
			assertEquals("a1", svc.text("a", 1));
			assertEquals("x", svc.list("x").get(0).name);
			assertEquals(List.of(), svc.empty());
			// The second pass passes name "o" but expects "n": the key depends only on id and k,
			// so the first pass's cached item comes back.
			assertEquals("n", svc.item(new Item(5, i == 0 ? "n" : "o"), "z").name);
			assertNull(svc.none());
		}
		assertEquals(1, svc.odd(new Odd(1)));
		assertEquals(2, svc.odd(new Odd(2)));
		// 9 = 5 first-pass runs + 2 odd() runs + 2 second-pass runs of methods whose results were
		// not stored, none()'s null among them.
		assertEquals(9, AopSvc.runs);
		assertTrue(db(0).ttl("aop:s:[\"a\",1]") > 86000);
		assertTrue(redis.exists("aop:b:5:z"));
		assertFalse(redis.exists("aop:n:[]"));
		// db 3 and validTime 100 bound the expiry, so it must lie in 1..100.
		long ttl = db(3).ttl("aop:l:[\"x\"]");
		assertTrue(ttl > 0 && ttl <= 100, "ttl " + ttl);
	}

	@Test
	void cacheWipesDeleteTheirKeysAfterTheCall() {
		db(3).set("aop:x", "v");
		db(0).set("aop:w", "v");
		// Still on db 0 from the line above.
		redis.set("aop:p:7", "v");
		svc.wipe(7);
		// The body throws, and the keys must be deleted all the same.
		assertThrows(IllegalStateException.class, svc::wipes);
		// The last exists call switches the connection to db 3 for aop:x.
		assertFalse(redis.exists("aop:p:7") || redis.exists("aop:w") || db(3).exists("aop:x"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void monitorRecordsCallsOfRegisteredMethods() throws Exception {
		String key = SimpleUtil.getMethodKey(AopSvc.class.getMethod("echo", String.class));
		// Registering the method key is what turns on recording; tick() below is not registered
		// and leaves no entry.
		SimpleCacheMap.put(key);
		assertEquals("a!", svc.echo("a"));
		assertThrows(IllegalStateException.class, () -> svc.echo(null));
		List<MonitorEntity> calls = (List<MonitorEntity>) CacheTimerHandler.getCache(key);
		assertEquals(2, calls.size());
		// Input and output are recorded as JSON arrays of the arguments and of the result.
		assertEquals("[\"a\"]", calls.get(0).getInput());
		assertEquals("[\"a!\"]", calls.get(0).getOutput());
		assertFalse(calls.get(0).getResultTime().before(calls.get(0).getRunTime()));
		assertEquals("[null]", calls.get(1).getInput());
		// A thrown exception is recorded as its toString text in place of a result.
		assertEquals("[\"java.lang.IllegalStateException: boom\"]", calls.get(1).getOutput());
		svc.tick();
		assertNull(CacheTimerHandler.getCache(SimpleUtil.getMethodKey(AopSvc.class.getMethod("tick"))));
		key = SimpleUtil.getMethodKey(AopSvc.class.getMethod("debug", boolean.class));
		SimpleCacheMap.put(key);
		assertThrows(IllegalStateException.class, () -> svc.debug(false));
		calls = (List<MonitorEntity>) CacheTimerHandler.getCache(key);
		// An exception without a message records just its class name.
		assertEquals("[\"java.lang.IllegalStateException\"]", calls.get(0).getOutput());
		key = SimpleUtil.getMethodKey(AopSvc.class.getMethod("reply", ResCodeEnum.class));
		SimpleCacheMap.put(key);
		svc.reply(ResCodeEnum.CONTENT_HAS_KEYWORD);
		svc.reply(ResCodeEnum.ACTIVE_NOT_ENOUGH);
		calls = (List<MonitorEntity>) CacheTimerHandler.getCache(key);
		// Enum arguments are recorded with their fields rather than their names; both constants
		// passed carry state false.
		assertEquals(2, calls.stream().filter(c -> c.getInput().contains("\"state\":false")).count());
	}

	@Test
	void scheduledRunsOnlyWhileItsRecordIsThisServersAndOn() {
		CacheManager cm = ctx.getBean(CacheManager.class);
		AopTask task = ctx.getBean(AopTask.class);
		// a's record is untouched, so the method runs and returns its value.
		assertEquals("a", task.a());
		TaskSchema record = cm.hBeanGet(TRIGGER, AopTask.key("b"), TaskSchema.class);
		record.setServerId("other");
		cm.hBeanPush(TRIGGER, AopTask.key("b"), record);
		record = cm.hBeanGet(TRIGGER, AopTask.key("c"), TaskSchema.class);
		record.setStatus(0);
		cm.hBeanPush(TRIGGER, AopTask.key("c"), record);
		// The trigger hash lives in db 0, so d's record is deleted there.
		db(0).hdel(TRIGGER, AopTask.key("d"));
		assertNull(task.b());
		assertNull(task.c());
		// b is owned by another server, c is switched off and d has no record, so all three calls
		// are skipped and return null.
		assertNull(task.d());
		// A missing record is written anew by the call, switched off (status 0) and carrying the
		// method's cron.
		record = cm.hBeanGet(TRIGGER, AopTask.key("d"), TaskSchema.class);
		assertEquals(0, record.getStatus());
		assertEquals("0 0 * * * ?", record.getCron());
		assertEquals("t", svc.tick());
	}
}
