package com.evsatia.rpc.support.manager.cache;

/**
 * The connection of one CacheManager that JedisManagerBuilder registers: a Redis server and the
 * db index its pool selects.
 */
public class JedisManagerConn {

	private String host;
	private int port;
	private int timeout;
	private String password;
	private int dbindex;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDbindex() {
		return dbindex;
	}

	public void setDbindex(int dbindex) {
		this.dbindex = dbindex;
	}
}
