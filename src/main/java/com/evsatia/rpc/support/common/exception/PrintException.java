package com.evsatia.rpc.support.common.exception;

import com.evsatia.rpc.support.common.BaseLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PrintException {

	/**
	 * Logs the exception as an error, with its stack.
	 */
	public static void printException(BaseLogger logger, Exception e) {
		logger.error(e.toString(), e);
	}

	/**
	 * The stack trace as text: its first lines lines, or all of it when lines is 0.
	 */
	public static String getErrorStack(Throwable e, int lines) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		String stack = writer.toString();
		if (lines <= 0) {
			return stack;
		}
		String[] all = stack.split("\n");
		return String.join("\n", java.util.Arrays.copyOf(all, Math.min(lines, all.length)));
	}
}
