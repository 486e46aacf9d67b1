/*
 * Draws ids from KeyUtil.getId on four threads and then one at a time. Ids must rise within each
 * thread and never repeat. They must also carry a millisecond time and a worker id of 0 in fixed
 * bit positions.
 */
package com.evsatia.rpc.support.utils.key;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** Snowflake ids from KeyUtil. */
class KeyUtilTest {

	@Test
	void getIdGivesDistinctRisingIdsAcrossThreads() throws Exception {
		Callable<List<Long>> task = () -> {
			List<Long> ids = new ArrayList<>();
			for (int i = 0; i < 20000; i++) {
				ids.add(KeyUtil.getId());
			}
			return ids;
		};
		ExecutorService pool = Executors.newFixedThreadPool(4);
		Set<Long> all = new HashSet<>();
		for (Future<List<Long>> f : pool.invokeAll(Collections.nCopies(4, task))) {
			List<Long> ids = f.get();
			for (int i = 1; i < ids.size(); i++) {
				assertTrue(ids.get(i) > ids.get(i - 1));
			}
			all.addAll(ids);
		}
		pool.shutdown();
		// 4 threads × 20000 ids = 80000, so any repeat across threads would shrink the set.
		assertEquals(80000, all.size());
	}

	@Test
	void idsHoldTheMillisecondsAndWorkerZero() throws Exception {
		long a = KeyUtil.getId();
		Thread.sleep(200);
		long b = KeyUtil.getId();
		// Shifting out the 12 low bits and the 10 worker bits leaves milliseconds, so the 200 ms
		// sleep must show as at least 200.
		long ms = (b >> 22) - (a >> 22);
		assertTrue(ms >= 200 && ms < 2000, "" + ms);
		// Bits 12 to 21 (mask 0x3FF, ten bits) hold the worker id.
		assertEquals(0, (b >> 12) & 0x3FF);
	}
}
