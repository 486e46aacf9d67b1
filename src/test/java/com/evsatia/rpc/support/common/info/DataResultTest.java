/*
 * Parses the JSON of both result types back into maps, so the checks don't depend on key order.
 */
package com.evsatia.rpc.support.common.info;

import static com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/** The JSON of AjaxDataResult and JsonDataResult. */
class DataResultTest {

	@Test
	void ajaxDataResultJson() {
		AjaxDataResult done = new AjaxDataResult(OperateInfo.DONE);
		done.put("ret", 2);
		// OperateInfo.DONE is written as code 200, and put adds a key next to it.
		assertEquals(Map.of("code", 200, "ret", 2), JSON.parseObject(done.toJson()));
		AjaxDataResult toast = new AjaxDataResult(AjaxDataResult.Dtype.Toast, true, null);
		toast.put("state", false);
		// A Toast result writes its type as dType 2, and null fields such as msg are left out
		// unless WriteMapNullValue is passed.
		assertEquals(Map.of("dType", 2, "state", false), JSON.parseObject(toast.toJson()));
		assertTrue(toast.toJson(new SerializerFeature[] {WriteMapNullValue}).contains("\"msg\":null"));
		// main is run only to show that it doesn't throw.
		AjaxDataResult.main(new String[0]);
	}

	@Test
	void jsonDataResultJson() {
		JsonDataResult ok = new JsonDataResult(JsonDataResult.Code.OK, "fine", List.of(1));
		// Code.OK is written as 0 and ERROR as -1. A later put of msg replaces the message given
		// to the constructor, and null data is left out.
		assertEquals(Map.of("code", 0, "msg", "fine", "data", List.of(1)), JSON.parseObject(ok.toJson()));
		JsonDataResult error = new JsonDataResult(JsonDataResult.Code.ERROR, "bad", null);
		error.put("msg", "worse");
		assertEquals(Map.of("code", -1, "msg", "worse"), JSON.parseObject(error.toJson()));
		assertTrue(error.toJson(new SerializerFeature[] {WriteMapNullValue}).contains("\"data\":null"));
	}
}
