/*
 * Runs the same expectations against ImgTool and ImgUtil, so the two image url helpers must give
 * identical results.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.utils.ImgUtil;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** The styled and square image urls of ImgTool and of its twin ImgUtil. */
class ImgToolTest {

	@Test
	void getImgurlReplacesTheStyleByTheTypes() {
		List<BiFunction<String, Integer, String>> twins = List.of(ImgTool::getImgurl, ImgUtil::getImgurl);
		for (BiFunction<String, Integer, String> getImgurl : twins) {
			// Types 0 to 5 pick these suffixes by index: the old style and the query are stripped
			// and the new style is appended, and type 0 gives the bare url.
			String[] styles = {"", "!s72", "!s148", "!s200", "!s460", "!s640"};
			for (int type = 0; type < styles.length; type++) {
				assertEquals("a.jpg" + styles[type], getImgurl.apply("a.jpg!s72?t=1", type));
			}
			// Types 11 and 12 add fixed styles, an unknown type such as 7 returns the url as
			// given, and a blank url gives null.
			assertEquals("a.jpg!f148", getImgurl.apply("a.jpg", 11));
			assertEquals("a.jpg!f480", getImgurl.apply("a.jpg", 12));
			assertEquals("a.jpg!s72?t=1", getImgurl.apply("a.jpg!s72?t=1", 7));
			assertNull(getImgurl.apply(" ", 1));
		}
	}

	@Test
	void getImgUrlSquareCropsToTheLargerSideAndSkipsBadEntries() {
		for (Function<String, String> square : List.<Function<String, String>>of(ImgTool::getImgUrlSquare, ImgUtil::getImgUrlSquare)) {
			// Each entry is cropped to a square of its larger side, so 300x200 becomes 300x300.
			// Entries with a non-numeric size or no size are dropped.
			assertEquals("a.jpg?imageMogr2/gravity/Center/crop/300x300,c.png?imageMogr2/gravity/Center/crop/400x400",
					square.apply("a.jpg?w=300&h=200,b.jpg?w=x&h=1,c.png?w=100&h=400,d.jpg"));
			// A zero side drops the entry, which leaves an empty string; only empty input gives
			// null.
			assertEquals("", square.apply("b.jpg?w=0&h=5"));
			assertNull(square.apply(""));
		}
	}
}
