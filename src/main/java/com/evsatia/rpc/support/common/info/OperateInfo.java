/*
 * Fixed table of operation results, each pairing a numeric status code with a short text read
 * through getCode and getDesc.
 */
package com.evsatia.rpc.support.common.info;

/**
 * RPC返回的操作信息，对应status
 *
 */
public enum OperateInfo {

	DONE(200, "OK"),
	PARTIAL_DONE(201, "PARTIAL DONE"),
	ACCESS_DENY(400, "ACCESS DENY"),
	PARAM_ERROR(401, "PARAMETER ERROR"),
	FAIL(403, "FAIL"),
	NOT_FOUND(404, "NOT FOUND"),
	SESSION_INVALID(406, "SESSION INVALID"),
	SESSION_TIMEOUT(407, "SESSION_TIMEOUT"),
	INTERNAL_ERROR(500, "INTERNAL ERROR"),
	/**
	 * Declared between 500 and 600, so values() does not list the codes in sorted order.
	 */
	PARAM_ILLEGAL(250, "PARAM ILLEGAL"),
	HIT_BLACKLIST(600,"HIT BLACKLIST");

	private final int code;
	private final String desc;

	public String getDesc() {
		return desc;
	}

	public int getCode() {
		return code;
	}

	private OperateInfo(int status, String desc) {
		this.code = status;
		this.desc = desc;
	}

}
