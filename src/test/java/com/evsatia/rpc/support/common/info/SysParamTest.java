/*
 * Tests SysParam's static parameter table: reading int values and parsing comma-separated k=v text
 * into typed maps.
 */
package com.evsatia.rpc.support.common.info;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** SysParam's int values and "k=v" maps. */
class SysParamTest {

	@Test
	void readsIntsAndKeyValueMaps() {
		SysParam.init(Map.of("old", "1"));
		SysParam.init(Map.of("n", "5", "ii", "1 = 5, 2=8", "si", "a=1,b=2", "bad", "1=2,3"));
		// A second init replaces the table, so "old" is gone.
		assertNull(SysParam.getSysParma("old"));
		assertEquals(5, SysParam.getIntParamValue("n"));
		// A missing key reaches number parsing and throws NumberFormatException.
		assertThrows(NumberFormatException.class, () -> SysParam.getIntParamValue("none"));
		// Spaces around "=" and "," are trimmed before the values are converted.
		assertEquals(Map.of(1, 5, 2, 8), SysParam.getMapParamValue("ii", Integer.class, Integer.class));
		assertEquals(Map.of("a", 1, "b", 2), SysParam.getMapParamValue("si", String.class, Integer.class));
		// String values for this text give null, as does a key that isn't in the table.
		assertNull(SysParam.getMapParamValue("si", String.class, String.class));
		assertNull(SysParam.getMapParamValue("none", Integer.class, Integer.class));
		// An entry with no "=" throws, as "3" does here.
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> SysParam.getMapParamValue("bad", Integer.class, Integer.class));
	}
}
