/*
 * Checks that each of the four pool factories runs tasks on daemon threads named after the given
 * prefix.
 */
package com.evsatia.rpc.support.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The named pools of ExecutorServiceUtil. */
class ExecutorServiceUtilTest {

	@Test
	void poolsRunTasksOnNamedDaemonThreads() throws Exception {
		for (ExecutorService pool : List.of(
				ExecutorServiceUtil.getNamedExecutorService("p", 1, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()),
				ExecutorServiceUtil.newNamedFixedThreadPool("p", 1),
				ExecutorServiceUtil.newNamedScheduledThreadPool("p", 1),
				ExecutorServiceUtil.newNamedSingleThreadScheduledExecutor("p"))) {
			Thread t = pool.submit(Thread::currentThread).get(5, TimeUnit.SECONDS);
			assertTrue(t.isDaemon());
			// The name is "==", the prefix, "==-" and then a counter; every pool's first thread
			// ends in -0, so the counter starts anew in each pool.
			assertEquals("==p==-0", t.getName());
			pool.shutdown();
		}
	}
}
