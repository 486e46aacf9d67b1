/*
 * Tests BaseModel through a subclass that has boxed fields and a nested model. toString is
 * expected to write JSON that leaves out null fields, and initModel to fill each null field with a
 * default in place.
 */
package com.evsatia.rpc.support.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** BaseModel's JSON text and null filling. */
class BaseModelTest {

	static class Inner extends BaseModel {
		public Integer n;
	}

	static class Model extends BaseModel {
		public Integer i;
		public Long l = 5L;
		public String s;
		public Date d;
		public Boolean b;
		public Character c;
		public Inner inner;
	}

	@Test
	void toStringIsJson() {
		Model model = new Model();
		model.s = "x";
		// Only l, preset to 5, and s are non-null, so the JSON holds just those two keys.
		assertEquals("{\"l\":5,\"s\":\"x\"}", model.toString());
	}

	@Test
	void initModelFillsNullFieldsAndNestedModels() {
		Model model = new Model();
		assertSame(model, model.initModel());
		assertEquals(0, model.i);
		assertEquals(5L, model.l);
		assertEquals("", model.s);
		assertNotNull(model.d);
		assertFalse(model.b);
		assertEquals('\0', model.c);
		assertEquals(0, model.inner.n);
		// A nested model that is already set is kept and filled in, not replaced by a new one.
		Inner inner = new Inner();
		model.inner = inner;
		model.initModel();
		assertSame(inner, model.inner);
		assertEquals(0, inner.n);
	}
}
