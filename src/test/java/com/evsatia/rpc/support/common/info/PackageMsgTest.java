/*
 * Tests the result maps of PackageMsg built from its static code-to-message table.
 */
package com.evsatia.rpc.support.common.info;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** PackageMsg's result maps. */
class PackageMsgTest {

	@Test
	void codesTakeTheirTableMessageAndCustomResultsPairTheirArguments() {
		PackageMsg.init(Map.of(1, "done", 2, "denied"));
		assertEquals(Map.of("state", false, "result", 2, "msg", "denied"), PackageMsg.getErrorOperCode(2));
		// A code missing from the table gives a map with no msg key.
		assertEquals(Map.of("state", false, "result", 9), PackageMsg.getErrorOperCode(9));
		assertEquals(Map.of("state", true, "result", 1, "msg", "done"), PackageMsg.getRightOperCode(1));
		// init replaces the whole table, so code 1 loses its message.
		PackageMsg.init(Map.of(3, "c"));
		assertEquals(Map.of("state", true, "result", 1), PackageMsg.getRightOperCode(1));
		// Arguments pair up as key and value after state; the trailing unpaired "b" is dropped,
		// and null arguments give null.
		assertEquals(Map.of("state", true, "a", 1), PackageMsg.getCustomOptResult(true, "a", 1, "b"));
		assertEquals(Map.of("state", false), PackageMsg.getCustomOptResult(false));
		assertNull(PackageMsg.getCustomOptResult(true, (Object[]) null));
	}
}
