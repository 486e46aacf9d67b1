/*
 * Checks the props lookup in the running log4j2 configuration: ${props:FILE:KEY} reads KEY from a
 * properties file under SystemDirHandle.rootPath. write() creates that file before the tests, with
 * one set key and one empty key. The second test fetches the lookup from the Interpolator and
 * expects a missing key, an empty value and a missing file each to throw.
 */
package com.evsatia.rpc.support.manager.log4j2.lookup;

import static org.junit.jupiter.api.Assertions.*;

import com.evsatia.rpc.support.common.SystemDirHandle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.lookup.Interpolator;
import org.apache.logging.log4j.core.lookup.StrLookup;
import org.apache.logging.log4j.core.lookup.StrSubstitutor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ${props:FILE:KEY} in the running log4j2 configuration. */
class PropsLookupTest {

	static final String FILE = "target/json-lookup.properties";

	static StrSubstitutor subst() {
		return ((LoggerContext) LogManager.getContext(false)).getConfiguration().getStrSubstitutor();
	}

	@BeforeAll
	static void write() throws Exception {
		// The file path in lookups is relative to rootPath, so it is written there.
		Files.writeString(Path.of(SystemDirHandle.rootPath, FILE), "k=v\nempty=\n");
	}

	@Test
	void resolvesTheKeyOfTheFile() {
		assertEquals("v", subst().replace("${props:" + FILE + ":k}"));
	}

	@Test
	void missingValueThrows() {
		StrLookup props = ((Interpolator) subst().getVariableResolver()).getStrLookupMap().get("props");
		for (String key : List.of(FILE + ":nokey", FILE + ":empty", "target/json-none.properties:k")) {
			assertThrows(RuntimeException.class, () -> props.lookup(key), key);
		}
	}
}
