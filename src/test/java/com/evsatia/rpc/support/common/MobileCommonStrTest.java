/*
 * Checks that each tag builder HTML-escapes both the link text and the href value. An entity that
 * is already escaped, such as &lt;, is escaped again.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** MobileCommonStr's tags. */
class MobileCommonStrTest {

	@Test
	void tagsEscapeTheirTextsAndTargets() {
		assertEquals("<a href='7'><u>&lt;b&gt; &amp;lt; &quot;&#39;</u></a>", MobileCommonStr.getUserTag(7, "<b> &lt; \"'"));
		// A null title is written as the text null.
		assertEquals("<a href='a'><u>null</u></a>", MobileCommonStr.getTitleTag(null));
		assertEquals("<a href='2@#x&#39;y'><u>n</u></a>", MobileCommonStr.getLinkTag(2, "x'y", "n"));
		assertEquals("<a href='3@#t@#e&amp;v'><u>&lt;n</u></a>",
				MobileCommonStr.getLinkTagWithName(3, "t", "e&v", "<n"));
	}
}
