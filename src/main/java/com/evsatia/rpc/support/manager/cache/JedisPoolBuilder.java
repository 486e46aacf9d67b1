/*
 * Exposes one Redis connection pool bean named jedisPool, built from the redis host, port, timeout
 * and password properties plus an injected pool configuration.
 */
package com.evsatia.rpc.support.manager.cache;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 
 * @class JedisPoolBuilder
 */
public class JedisPoolBuilder implements InitializingBean{
	private static final Logger logger = LogManager.getLogger(JedisPoolBuilder.class);
	/**
	 * Must be set before the bean method runs, since it is passed straight to the pool.
	 */
	private JedisPoolConfig jedisPoolConfig;
	@Value("${redis.host}")
	private String conHost;
	@Value("${redis.port}")
	private int conPort;
	@Value("${redis.timeout}")
	private int conTimeout;
	@Value("${redis.password}")
	private String conPassword;
		
	public void setJedisPoolConfig(JedisPoolConfig jedisPoolConfig) {
		this.jedisPoolConfig = jedisPoolConfig;
	}

	/**
	 * Spring calls the pool's destroy when the context closes. An empty password property becomes
	 * null so connections skip authentication, and any other value is sent as the password.
	 */
	@Bean(name = "jedisPool", destroyMethod = "destroy")
	public JedisPool authOrNotCommonRedisPool() {	
		JedisPool jedisPool = null;
		if("".equals(conPassword))
			 jedisPool = new JedisPool(jedisPoolConfig, 
						conHost, conPort, conTimeout,null);
		else
			 jedisPool = new JedisPool(jedisPoolConfig, 
					 conHost, conPort, conTimeout,conPassword);
		
		return jedisPool;
	}
	
	
	@Override
	public void afterPropertiesSet() throws Exception {}

}
