package com.evsatia.rpc.support.common.info;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** PageParam's page list and page count. */
class PageParamTest {

	/**
	 * With 200 records at the default 20 per page there are 10 pages. The window starts at 1 near
	 * the start, centres page 6, and clamps index 12 to the last page 10.
	 */
	@Test
	void getPageDivKeepsTheCurrentPageCentredWithinTheRange() {
		PageParam page = new PageParam();
		page.setRecordNum(200);
		page.setPageIndex(2);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, page.getPageDiv(5));
		page.setPageIndex(6);
		assertArrayEquals(new int[] {4, 5, 6, 7, 8}, page.getPageDiv(5));
		page.setPageIndex(12);
		assertArrayEquals(new int[] {6, 7, 8, 9, 10}, page.getPageDiv(5));
		assertEquals(10, page.getPageIndex());
		page.setRecordNum(41);
		// With 41 records there are only 3 pages, so the window shrinks to three entries.
		assertArrayEquals(new int[] {1, 2, 3}, page.getPageDiv(5));
		assertThrows(RuntimeException.class, () -> page.getPageDiv(4));
		assertThrows(RuntimeException.class, () -> page.getPageDiv(-1));
		PageParam.main(new String[0]);
	}

	@Test
	void pageCountRoundsUpAndStartEndFollowTheIndex() {
		PageParam page = new PageParam();
		page.setRecordNum(41);
		// 41 records at 20 per page round up to 3 pages.
		assertEquals(3, page.getPageNum());
		page.setRecordNum(40);
		assertEquals(2, page.getPageNum());
		page.setPageRecordNum(0);
		// A page size of 0 counts each record as a page, so 40 records give 40 pages.
		assertEquals(40, page.getPageNum());
		page.setPageRecordNum(20);
		page.setPageIndex(3);
		// The index is one-based: page 3 at 20 per page covers offsets 40 to 60.
		assertEquals(40, page.getStart());
		assertEquals(60, page.getEnd());
	}
}
