package com.evsatia.rpc.support.common;

import com.evsatia.rpc.support.utils.AspectUtil;
import com.evsatia.rpc.support.utils.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A log4j2 logger for one class. While the thread runs inside a @LogHead module
 * (AspectUtil.getCurrLog()), each line starts with that module in brackets.
 */
public class BaseLogger {

	private final Logger logger;

	private BaseLogger(Class<?> clazz) {
		this.logger = LogManager.getLogger(clazz);
	}

	public static BaseLogger getLogger(Class<?> clazz) {
		return new BaseLogger(clazz);
	}

	public static BaseLogger getLoggerSwitch(Class<?> clazz) {
		return getLogger(clazz);
	}

	public void info(Object msg) {
		logger.info(withModule(msg));
	}

	public void debug(Object msg) {
		logger.debug(withModule(msg));
	}

	public void error(Object msg) {
		logger.error(withModule(msg));
	}

	public void error(Object msg, Throwable t) {
		logger.error(withModule(msg), t);
	}

	private static String withModule(Object msg) {
		String module = AspectUtil.getCurrLog();
		return StringUtil.isNullOrEmpty(module) ? String.valueOf(msg) : "[" + module + "]" + msg;
	}
}
