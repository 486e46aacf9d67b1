/*
 * Runs this test's own methods through ConcurrentWrapper under the lock named cmt:lock and watches
 * its Redis key LOCK_cmt:lock through the jedisManager bean. The key holds 1 while a method runs
 * and is gone afterwards. A second caller waits for the first. deliveryTask runs the method on the
 * shared pool.
 */
package com.evsatia.rpc.support.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.manager.cache.CacheManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** ConcurrentWrapper's Redis lock "LOCK_cmt:lock" on the bean jedisManager of redis-context.xml. */
public class ConcurrentWrapperTest {

	static final String LOCK = "LOCK_cmt:lock";
	static ClassPathXmlApplicationContext ctx;
	static CacheManager cm;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own event list and latch.
	 */
	final List<String> events = new CopyOnWriteArrayList<>();
	final CountDownLatch started = new CountDownLatch(1);

	@BeforeAll
	static void setUp() {
		ctx = new ClassPathXmlApplicationContext("redis-context.xml");
		cm = ctx.getBean("jedisManager", CacheManager.class);
		// Clears a lock left by an earlier run, which would otherwise make the first call wait.
		cm.delCache(LOCK);
	}

	@AfterAll
	static void tearDown() {
		ctx.close();
	}

	String echo(String s) {
		// Records s, the lock value and the thread name, so "a1main" means the method ran on main
		// while the lock held 1.
		events.add(s + cm.getCache(LOCK, Integer.class) + Thread.currentThread().getName());
		started.countDown();
		return s + "!";
	}

	void slow() throws InterruptedException {
		events.add("slow");
		started.countDown();
		Thread.sleep(300);
		events.add("slowEnd");
	}

	@Test
	void invokMethodRunsUnderLockAndFreesIt() {
		assertEquals("a!", ConcurrentWrapper.invokMethod(this, "echo", "cmt:lock", "a"));
		assertEquals(List.of("a1main"), events);
		assertFalse(cm.contains(LOCK));
		assertNull(ConcurrentWrapper.invokMethod(this, "nope", "cmt:lock", "a"));
		assertFalse(cm.contains(LOCK));
	}

	@Test
	void invokMethodWaitsWhileLockHeld() throws Exception {
		Thread t = new Thread(() -> ConcurrentWrapper.invokMethod(this, "slow", "cmt:lock"));
		t.start();
		// Waiting until slow has started makes sure the thread holds the lock before main asks for
		// it.
		started.await(10, TimeUnit.SECONDS);
		ConcurrentWrapper.invokMethod(this, "echo", "cmt:lock", "b");
		t.join();
		assertEquals(List.of("slow", "slowEnd", "b1main"), events);
	}

	@Test
	void deliveryTaskRunsOnSharedPool() throws Exception {
		ConcurrentWrapper.deliveryTask(this, "echo", "cmt:lock", "c");
		assertTrue(started.await(10, TimeUnit.SECONDS));
		assertTrue(events.get(0).startsWith("c1==sys_thread_pool=="), events.get(0));
		// The lock is freed on the pool after the task, so this polls for up to 500 × 10 ms = 5 s.
		for (int i = 0; i < 500 && cm.contains(LOCK); i++) {
			Thread.sleep(10);
		}
		assertFalse(cm.contains(LOCK));
	}
}
