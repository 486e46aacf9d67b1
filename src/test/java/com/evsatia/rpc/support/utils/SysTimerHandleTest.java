/*
 * Schedules two TimerTasks that record System.nanoTime when they run, and checks that neither ran
 * sooner than its delay: execute takes seconds and executeMILLISECONDS takes milliseconds.
 */
package com.evsatia.rpc.support.utils;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** Delayed tasks of SysTimerHandle. */
class SysTimerHandleTest {

	static TimerTask task(CompletableFuture<Long> done) {
		return new TimerTask() {
			public void run() {
				done.complete(System.nanoTime());
			}
		};
	}

	@Test
	void executeRunsTheTaskAfterTheDelay() throws Exception {
		CompletableFuture<Long> s = new CompletableFuture<>(), ms = new CompletableFuture<>();
		long start = System.nanoTime();
		SysTimerHandle.execute(task(s), 1);
		SysTimerHandle.executeMILLISECONDS(task(ms), 300);
		// Each future waits at most 5 s; 300 ms is 300_000_000 ns and 1 s is 1_000_000_000 ns.
		assertTrue(ms.get(5, SECONDS) - start >= 300_000_000L);
		assertTrue(s.get(5, SECONDS) - start >= 1_000_000_000L);
	}
}
