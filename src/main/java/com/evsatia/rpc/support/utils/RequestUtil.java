package com.evsatia.rpc.support.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class RequestUtil {

	/**
	 * The client's address: the first of X-Forwarded-For, else X-Real-IP, else the remote address.
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			return forwarded.split(",")[0].trim();
		}
		String realIp = request.getHeader("X-Real-IP");
		return StringUtils.isNotBlank(realIp) ? realIp.trim() : request.getRemoteAddr();
	}
}
