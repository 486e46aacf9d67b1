package com.evsatia.rpc.support.utils;

public class XssEncodeUtil {

	/**
	 * Escapes markup: "<" and ">" become "&lt;" and "&gt;", so a JSON text still parses.
	 */
	public static String xssEncode(String text) {
		return text == null ? null : text.replace("<", "&lt;").replace(">", "&gt;");
	}
}
