package com.evsatia.rpc.support.common;

import java.net.InetAddress;

/**
 * Where this program runs: its root folder, its host, and both joined as this server's identity.
 */
public class SystemDirHandle {

	public static final String rootPath = System.getProperty("user.dir");

	public static final String pcName = hostName();

	public static final String pathKey = pcName + ":" + rootPath;

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
}
