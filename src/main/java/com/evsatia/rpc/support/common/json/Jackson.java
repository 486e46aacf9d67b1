/*
 * JSON conversion through Jackson: a failed write logs the exception and returns null, and a read
 * returns null for null, empty or unreadable text. The shared mapper serves all reads and the
 * writes without a date format.
 */
package com.evsatia.rpc.support.common.json;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.utils.StringUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;

/**
 * JSON by Jackson. Texts that fail to convert are logged and give null.
 */
public class Jackson {

	private static final BaseLogger logger = BaseLogger.getLogger(Jackson.class);

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Dates are written as numbers (milliseconds).
	 */
	public static String objToJson(Object obj) {
		return toJson(mapper, obj);
	}

	/**
	 * Dates are written as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String objDateToJson(Object obj) {
		return objToJson(obj, "yyyy-MM-dd HH:mm:ss");
	}

	public static String objToJson(Object obj, String dateFormat) {
		// A new mapper for each call, because setDateFormat would change the shared mapper that
		// objToJson(obj) uses.
		return toJson(new ObjectMapper().setDateFormat(new SimpleDateFormat(dateFormat)), obj);
	}

	public static <T> T jsonToObj(String json, Class<T> clazz) {
		// Returns before Jackson for empty input, so no error line is logged.
		if (StringUtil.isNullOrEmpty(json)) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			logger.error("Jackson.jsonToObj error:" + e + " json:" + json);
			return null;
		}
	}

	private static String toJson(ObjectMapper objectMapper, Object obj) {
		try {
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			logger.error("Jackson.objToJson error:" + e, e);
			return null;
		}
	}
}
