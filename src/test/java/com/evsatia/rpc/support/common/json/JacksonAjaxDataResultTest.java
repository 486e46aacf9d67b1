/*
 * Builds results with JacksonAjaxDataResult, parses the text back with Jackson, and compares maps.
 * The cases cover three ways of writing dates, the twice-JSON builder that adds pieces in call
 * order, and the output of main.
 */
package com.evsatia.rpc.support.common.json;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.common.info.OperateInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The JSON texts that JacksonAjaxDataResult builds. */
class JacksonAjaxDataResultTest {

	@Test
	void toJsonWritesDatesAsAskedFor() {
		Date d = new Date(1234567890000L);
		JacksonAjaxDataResult r = new JacksonAjaxDataResult(OperateInfo.DONE);
		r.put("d", d);
		// Plain toJson writes a Date as its epoch milliseconds.
		assertEquals(Map.of("code", 200, "d", 1234567890000L), Jackson.jsonToObj(r.toJson(), Map.class));
		// The expected text uses SimpleDateFormat in the JVM's default time zone, so the result
		// must use that zone too.
		assertEquals(Map.of("code", 200, "d", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)),
				Jackson.jsonToObj(r.toJsonWithDateFormat(), Map.class));
		assertEquals(Map.of("code", 200, "d", new SimpleDateFormat("yyyy/MM/dd").format(d)),
				Jackson.jsonToObj(r.toJson("yyyy/MM/dd"), Map.class));
	}

	@Test
	void twiceJsonBuildsTheText() {
		JacksonAjaxDataResult r = new JacksonAjaxDataResult();
		// The first call writes the code of OperateInfo.FAIL as 403. Each later call appends one
		// key in call order, and twiceJsonEnd closes the object.
		r.twiceJsonBegin(OperateInfo.FAIL);
		r.twiceJsonBegin("b", true);
		r.twiceJsonBegin("i", 1);
		r.twiceJsonBegin("l", 2L);
		r.twiceJsonBegin("d", 1.5);
		// A string that is already quoted is inserted as it stands. Map values such as "1" and
		// "{}" and the list element "[]" are inserted raw as JSON, so they come out as a number,
		// an object and an array.
		r.twiceJsonBegin("s", "\"x\"");
		Map<String, String> m = new LinkedHashMap<>();
		m.put("k", "1");
		m.put("k2", "{}");
		r.twiceJsonBegin("m", m);
		r.twiceJsonBegin("em", Map.of());
		r.twiceJsonBegin("a", List.of(1, "[]"));
		r.twiceJsonBegin("ea", List.of());
		String json = r.twiceJsonEnd();
		assertEquals("{\"code\":403,\"b\":true,\"i\":1,\"l\":2,\"d\":1.5,\"s\":\"x\",\"m\":{\"k\":1,\"k2\":{}},\"em\":{},\"a\":[1,[]],\"ea\":[]}", json);
		// The built text must also parse as a valid object.
		assertNotNull(Jackson.jsonToObj(json, Map.class));
	}

	@Test
	void mainRuns() {
		// main prints to System.out, so output is captured here; the finally block restores the
		// real stream even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			JacksonAjaxDataResult.main(null);
		} finally {
			System.setOut(out);
		}
		// Only the first printed line is checked. It holds a one-element list and a time in the
		// yyyy-MM-dd HH:mm:ss pattern.
		Map<?, ?> printed = Jackson.jsonToObj(buf.toString().split("\\R")[0], Map.class);
		assertEquals(List.of(Map.of("name", "asdf", "age", 321)), printed.get("list"));
		assertTrue(printed.get("time").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
