package com.evsatia.rpc.support.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ImgUtil's styled and square image urls. */
class ImgUtilTest {

	@Test
	void getImgurlReplacesTheStyleByTheTypes() {
		String[] styles = {"", "!s72", "!s148", "!s200", "!s460", "!s640"};
		for (int type = 0; type < styles.length; type++) {
			assertEquals("a.jpg" + styles[type], ImgUtil.getImgurl("a.jpg!s72?t=1", type));
		}
		assertEquals("a.jpg!f148", ImgUtil.getImgurl("a.jpg", 11));
		assertEquals("a.jpg!f480", ImgUtil.getImgurl("a.jpg", 12));
		assertEquals("a.jpg!s72?t=1", ImgUtil.getImgurl("a.jpg!s72?t=1", 7));
		assertNull(ImgUtil.getImgurl(" ", 1));
	}

	@Test
	void getImgUrlSquareCropsToTheLargerSideAndSkipsBadEntries() {
		assertEquals("a.jpg?imageMogr2/gravity/Center/crop/300x300,c.png?imageMogr2/gravity/Center/crop/400x400",
				ImgUtil.getImgUrlSquare("a.jpg?w=300&h=200,b.jpg?w=x&h=1,c.png?w=100&h=400,d.jpg"));
		assertEquals("", ImgUtil.getImgUrlSquare("b.jpg?w=0&h=5"));
		assertNull(ImgUtil.getImgUrlSquare(""));
	}
}
