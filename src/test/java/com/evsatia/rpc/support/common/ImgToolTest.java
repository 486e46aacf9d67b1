package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ImgTool's styled and square image urls. */
class ImgToolTest {

	@Test
	void getImgurlReplacesTheStyleByTheTypes() {
		String[] styles = {"", "!s72", "!s148", "!s200", "!s460", "!s640"};
		for (int type = 0; type < styles.length; type++) {
			assertEquals("a.jpg" + styles[type], ImgTool.getImgurl("a.jpg!s72?t=1", type));
		}
		assertEquals("a.jpg!f148", ImgTool.getImgurl("a.jpg", 11));
		assertEquals("a.jpg!f480", ImgTool.getImgurl("a.jpg", 12));
		assertEquals("a.jpg!s72?t=1", ImgTool.getImgurl("a.jpg!s72?t=1", 7));
		assertNull(ImgTool.getImgurl(" ", 1));
	}

	@Test
	void getImgUrlSquareCropsToTheLargerSideAndSkipsBadEntries() {
		assertEquals("a.jpg?imageMogr2/gravity/Center/crop/300x300,c.png?imageMogr2/gravity/Center/crop/400x400",
				ImgTool.getImgUrlSquare("a.jpg?w=300&h=200,b.jpg?w=x&h=1,c.png?w=100&h=400,d.jpg"));
		assertEquals("", ImgTool.getImgUrlSquare("b.jpg?w=0&h=5"));
		assertNull(ImgTool.getImgUrlSquare(""));
	}
}
