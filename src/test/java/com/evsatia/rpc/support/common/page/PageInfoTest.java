/*
 * PageInfo's start is (index - 1) * offset, so index 3 and offset 20 give 40. An index of 0 is
 * raised to 1, which gives start 0.
 */
package com.evsatia.rpc.support.common.page;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** PageInfo's offset of a page. */
class PageInfoTest {

	@Test
	void startIsTheOffsetOfTheIndexedPage() {
		assertEquals(40, new PageInfo(3, 20).getStart());
		PageInfo info = new PageInfo();
		info.setOffset(10);
		info.setIndex(0);
		assertEquals(0, info.getStart());
		assertEquals("PageInfo [offset=10, index=1]", info.toString());
	}
}
