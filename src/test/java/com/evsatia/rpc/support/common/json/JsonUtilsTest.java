/*
 * Tests how JsonUtils reads requests. Mobile-port bodies and headers arrive DES-encrypted and
 * Base64-encoded, with a scheme chosen by the ios header, while HTTP-port bodies are plain.
 * Results are checked for escaped markup, for the client ip added to header maps, and for log
 * output that holds no decrypted field or ciphertext.
 */
package com.evsatia.rpc.support.common.json;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.utils.LivePropsUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Reading client requests: encrypted and plain bodies and headers. */
class JsonUtilsTest {

	/**
	 * Encrypts text the way a client must. The iOS branch uses DES/ECB with one configured key;
	 * the other uses DES/CBC with another key and a configured IV. Key and IV bytes come from the
	 * platform default charset, the text is UTF-8, and the cipher bytes are Base64-encoded.
	 */
	static String enc(String text, boolean ios) throws Exception {
		SecretKeySpec key = new SecretKeySpec(LivePropsUtil.getString(ios ? "security.des.key" : "security.desNew.key").getBytes(), "DES");
		Cipher c = Cipher.getInstance(ios ? "DES/ECB/PKCS5Padding" : "DES/CBC/PKCS5Padding");
		if (ios) {
			c.init(Cipher.ENCRYPT_MODE, key);
		} else {
			c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(LivePropsUtil.getString("security.desNew.iv").getBytes()));
		}
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * Wraps a body in a mock request, using the platform default charset.
	 */
	static MockHttpServletRequest req(String body) {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.setContent(body.getBytes());
		return r;
	}

	@Test
	void getMapFromMobilePort() throws Exception {
		String json = "{\"uid\":7,\"n\":\"<i>\"}";
		// Decoding escapes markup in string values and gives whole numbers back as Integer, so the
		// map equals one built with 7.
		Map<String, Object> expected = Map.of("uid", 7, "n", "&lt;i&gt;");
		List<String> logged = new ArrayList<>();
		Logger logger = (Logger) LogManager.getLogger(JsonUtils.class);
		// Collects every message JsonUtils logs during the test, so it can check that no plaintext
		// field and no ciphertext is logged.
		AbstractAppender appender = new AbstractAppender("json", null, null, true, Property.EMPTY_ARRAY) {
			public void append(LogEvent e) {
				logged.add(e.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		logger.addAppender(appender);
		try {
			// Without the ios header the CBC scheme is expected.
			assertEquals(expected, JsonUtils.getMapFromMobilePort(req(enc(json, false))));
			String cipher = enc(json, true);
			MockHttpServletRequest ios = req(cipher);
			// The ios header switches decryption to the ECB scheme and its key.
			ios.addHeader("ios", "1");
			assertEquals(expected, JsonUtils.getMapFromMobilePort(ios));
			assertTrue(logged.stream().noneMatch(m -> m.contains("uid") || m.contains(cipher)), logged.toString());
			// An empty body and a body that isn't Base64 both give null rather than throwing.
			assertNull(JsonUtils.getMapFromMobilePort(req("")));
			assertNull(JsonUtils.getMapFromMobilePort(req("%%%")));
		} finally {
			// The appender is removed in finally, so later tests don't keep feeding the list.
			logger.removeAppender(appender);
		}
		// The undecodable body must have been logged as a decrypt error.
		assertTrue(logged.stream().anyMatch(m -> m.contains("desDecrypt.error")), logged.toString());
	}

	@Test
	void getHeadMapFromMobilePort() throws Exception {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addHeader("headKey", enc("{\"uid\":7,\"lianlianLive\":1}", false));
		// The first X-Forwarded-For entry, trimmed, becomes ip, and a live flag of 1 also adds a
		// channel entry.
		r.addHeader("X-Forwarded-For", "9.9.9.9, 10.0.0.1");
		assertEquals(Map.of("uid", 7, "lianlianLive", 1, "channel", "lianlian", "ip", "9.9.9.9"), JsonUtils.getHeadMapFromMobilePort(r));
		r = new MockHttpServletRequest();
		// With flag 0 no channel is added, and with no forwarding headers ip falls back to the
		// mock's default remote address.
		r.addHeader("headKey", enc("{\"lianlianLive\":0}", true));
		r.addHeader("ios", "1");
		assertEquals(Map.of("lianlianLive", 0, "ip", "127.0.0.1"), JsonUtils.getHeadMapFromMobilePort(r));
		// A request without the header gives null.
		assertNull(JsonUtils.getHeadMapFromMobilePort(new MockHttpServletRequest()));
	}

	@Test
	void getHeadMapFromMobilePortNoEncryptAddsTheClientIp() {
		MockHttpServletRequest r = new MockHttpServletRequest();
		// The plain header is parsed and escaped, and X-Real-IP becomes ip; with no header the map
		// holds only ip.
		r.addHeader("headKey", "{\"uid\":7,\"n\":\"<i>\"}");
		r.addHeader("X-Real-IP", "8.8.8.8");
		assertEquals(Map.of("uid", 7, "n", "&lt;i&gt;", "ip", "8.8.8.8"), JsonUtils.getHeadMapFromMobilePortNoEncrypt(r));
		assertEquals(Map.of("ip", "127.0.0.1"), JsonUtils.getHeadMapFromMobilePortNoEncrypt(new MockHttpServletRequest()));
	}

	@Test
	void getMapFromHttpPortEscapesMarkup() {
		// The newline inside the body shows the lines are joined before parsing; this port escapes
		// markup.
		assertEquals(Map.of("a", "&lt;b&gt;"), JsonUtils.getMapFromHttpPort(req("{\"a\":\n\"<b>\"}")));
		assertNull(JsonUtils.getMapFromHttpPort(req("")));
	}

	@Test
	void getMapFromHttpPortNoEncrypt() {
		// This variant keeps markup exactly as it was sent.
		assertEquals(Map.of("a", "<b>"), JsonUtils.getMapFromHttpPortNoEncrypt(req("{\"a\":\n\"<b>\"}")));
		assertNull(JsonUtils.getMapFromHttpPortNoEncrypt(req("")));
	}

	@Test
	void getParams() {
		// The result lets int values be read directly, and an empty body gives null.
		assertEquals(7, JsonUtils.getParams(req("{\"a\":\n7}")).getIntValue("a"));
		assertNull(JsonUtils.getParams(req("")));
	}

	@Test
	void getParamStrJoinsTheLines() {
		// Body lines are joined with no separator between them.
		assertEquals("ab", JsonUtils.getParamStr(req("a\nb")));
	}

	@Test
	void mainRoundTripsThroughDESencryption() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			// main prints a ciphertext and then a res=> line with the decrypted JSON. The check
			// re-encrypts that JSON with the iOS scheme and expects the printed ciphertext.
			JsonUtils.main(null);
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString().split("\\R");
		String json = lines[1].substring("res=>".length());
		assertEquals(1091776, Jackson.jsonToObj(json, Map.class).get("uid"));
		assertEquals(enc(json, true), lines[0]);
	}
}
