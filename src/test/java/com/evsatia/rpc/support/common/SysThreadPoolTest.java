/*
 * Submits a task to the shared pool and waits at most five seconds. The worker thread's name must
 * follow the pool's naming pattern with a number.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The system's shared pool. */
class SysThreadPoolTest {

	@Test
	void threadPoolRunsATask() throws Exception {
		Thread t = SysThreadPool.threadPool.submit(Thread::currentThread).get(5, TimeUnit.SECONDS);
		assertTrue(t.getName().matches("==sys_thread_pool==-\\d+"), t.getName());
	}
}
