/*
 * Runs JUUIDUtil.main once, then checks that createUuid gives 32 lowercase hex characters and a
 * new value on each call.
 */
package com.evsatia.rpc.support.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** JUUIDUtil's ids. */
class JUUIDUtilTest {

	@Test
	void createUuidGivesDistinct32HexIds() {
		JUUIDUtil.main(new String[0]);
		String id = JUUIDUtil.createUuid();
		assertTrue(id.matches("[0-9a-f]{32}"));
		assertNotEquals(id, JUUIDUtil.createUuid());
	}
}
