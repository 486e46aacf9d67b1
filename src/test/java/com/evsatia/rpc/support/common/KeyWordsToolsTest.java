/*
 * Tests the word lists that KeyWordsTools keeps statically. Each test sets its lists first,
 * because that state is shared between tests.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** KeyWordsTools' masking and word checks. */
class KeyWordsToolsTest {

	@Test
	void replaceStrMasksEachWordInLowerCase() {
		KeyWordsTools.setKeyWords(List.of("Bad", "坏蛋"));
		// Listed words are lower-cased before matching, so "bad" is masked, one asterisk per
		// character, while "BAD" is left alone.
		assertEquals("so *** but BAD, 你**", KeyWordsTools.replaceStr("so bad but BAD, 你坏蛋"));
	}

	@Test
	void isMaskStrAndIsSearchStrFindWordsSplitBySeparators() {
		KeyWordsTools.setKeyWords(List.of("bad", "坏蛋", "坏x", "b2"));
		// Separators and case between the characters don't stop a match here.
		assertTrue(KeyWordsTools.isMaskStr("B-a d"));
		assertTrue(KeyWordsTools.isMaskStr("坏 1 蛋"));
		assertTrue(KeyWordsTools.isMaskStr("坏, X"));
		// A word that contains a digit still matches inside longer text.
		assertTrue(KeyWordsTools.isMaskStr("b2b"));
		assertFalse(KeyWordsTools.isMaskStr("good"));
		assertFalse(KeyWordsTools.isMaskStr(""));
		KeyWordsTools.setSearchWords(List.of("Hot"));
		assertTrue(KeyWordsTools.isSearchStr("h.o.t!"));
		assertFalse(KeyWordsTools.isSearchStr("cold"));
	}

	@Test
	void emptyWordListsDisableTheChecks() {
		// An empty or null list turns each check off, and the text comes back unchanged.
		KeyWordsTools.setKeyWords(List.of());
		KeyWordsTools.setSearchWords(null);
		assertEquals("bad", KeyWordsTools.replaceStr("bad"));
		assertFalse(KeyWordsTools.isMaskStr("bad"));
		assertFalse(KeyWordsTools.isSearchStr("bad"));
	}
}
