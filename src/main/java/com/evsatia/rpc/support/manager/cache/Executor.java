/*
 * Wraps one Redis command run on a pooled connection: a subclass supplies execute, and getResult
 * runs it and then gives the connection back.
 */
package com.evsatia.rpc.support.manager.cache;

import com.evsatia.rpc.support.common.BaseLogger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 
 * @class Executor
 */
abstract class Executor<T> {
	BaseLogger logger = BaseLogger.getLogger(Executor.class);
	Jedis jedis;
	JedisPool jedisPool;

	/**
	 * Borrows a connection at construction and switches it to database 0, so each instance holds
	 * one connection until getResult ends.
	 */
	public Executor(JedisPool jedisPool) {
		this.jedisPool = jedisPool;
		jedis = this.jedisPool.getResource();
		jedis.select(0);
	}

	public Executor(JedisPool jedisPool, int dbIndex) {
		this.jedisPool = jedisPool;
		jedis = this.jedisPool.getResource();
		jedis.select(dbIndex);
	}

	abstract T execute();

	/**
	 * On success this returns execute's value. Any failure marks the connection broken, is logged,
	 * and is rethrown as an unchecked exception.
	 */
	public T getResult() {
		T result = null;
		// a broken connection must not be handed back to the pool a second time
		boolean broken = false;
		try {
			result = execute();
		} catch (Throwable e) {
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				broken = true;
			}
			logger.error("Redis execute exception",e);
			throw new RuntimeException("Redis execute exception ",e);
		} finally {
			try {
				if (jedis != null && !broken) {
					jedisPool.returnResource(jedis);
				}
			} catch (Exception e2) {
				logger.error("Redis execute exception2 ",e2);
			}
		}
		return result;
	}
}
