/*
 * Writes two settings files into configs/properties before any test calls LivePropsUtil, deletes
 * them afterwards, and checks loading and conversion. A file that fails to read adds none of its
 * keys. getInteger and getDouble give null for text that is no number and for missing keys. Of the
 * values tried, getBoolean is true only for 1 and for true in any case.
 */
package com.evsatia.rpc.support.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.common.SystemDirHandle;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings under configs/properties/, in a JVM of their own. */
class LivePropsUtilTest {

	static final Path DIR = Path.of(SystemDirHandle.rootPath, "configs/properties");
	static final Path BAD = DIR.resolve("json-a.properties"), GOOD = DIR.resolve("json-b.properties");

	@BeforeAll
	static void write() throws Exception {
		Files.writeString(BAD, "json.before=1\njson.bad=\\uZZZZ\n");
		Files.writeString(GOOD, "json.s=text\njson.i=42\njson.d=2.5\njson.x=abc\njson.t1=1\njson.t2=TRUE\njson.t3=tRuE\njson.f=yes\njson.e=\n");
	}

	@AfterAll
	static void delete() throws Exception {
		Files.delete(BAD);
		Files.delete(GOOD);
	}

	@Test
	void loadsEveryFileThatReads() {
		assertEquals("text", LivePropsUtil.getString("json.s"));
		// This key comes from another settings file; only its length, 8, is checked.
		assertEquals(8, LivePropsUtil.getString("security.desNew.iv").length());
		assertNull(LivePropsUtil.getString("json.before"));
	}

	@Test
	void convertsAsItsCommentsSay() {
		assertEquals(42, LivePropsUtil.getInteger("json.i"));
		assertNull(LivePropsUtil.getInteger("json.x"));
		assertNull(LivePropsUtil.getInteger("json.none"));
		assertEquals(2.5, LivePropsUtil.getDouble("json.d"));
		assertNull(LivePropsUtil.getDouble("json.x"));
		for (String k : new String[] { "json.t1", "json.t2", "json.t3" }) {
			assertTrue(LivePropsUtil.getBoolean(k), k);
		}
		for (String k : new String[] { "json.f", "json.e", "json.none" }) {
			assertFalse(LivePropsUtil.getBoolean(k), k);
		}
	}
}
