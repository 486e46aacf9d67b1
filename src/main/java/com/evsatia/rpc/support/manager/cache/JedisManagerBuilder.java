/*
 * Builds one Redis-backed cache manager bean per configured connection entry once Spring injection
 * finishes. The setters fill in the pool settings and the name-to-connection map. initJedisManager
 * then registers a CacheManager bean definition under each map key, and each one gets its own new
 * pool.
 */
package com.evsatia.rpc.support.manager.cache;

import com.evsatia.rpc.support.manager.SpringContextHolder;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 
 * @class JedisManagerBuilder
 */
public class JedisManagerBuilder{
	
	@Resource
	SpringContextHolder springContextHolder;
	
	private JedisPoolConfig jedisPoolConfig;
	private Map<String, JedisManagerConn> mgrLst;
	
	public void setJedisPoolConfig(JedisPoolConfig jedisPoolConfig) {
		this.jedisPoolConfig = jedisPoolConfig;
	}
	
	public void setMgrLst(Map<String, JedisManagerConn> mgrLst) {
		this.mgrLst = mgrLst;
	}
	/**
	 * @see JedisManagerConn
	 */

    @PostConstruct
	public void initJedisManager(){
		SpringContextHolder.getApplicationContext();
		ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)SpringContextHolder.getApplicationContext();
		DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
		for (Map.Entry<String, JedisManagerConn> entry : mgrLst.entrySet()) {
			String mgrName=entry.getKey();
			JedisManagerConn mgrConn=entry.getValue();
			BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(CacheManager.class);
			// An empty password becomes null so the pool connects without authenticating. This
			// writes back into the connection entry object held in the map.
			if("".equals(mgrConn.getPassword()))
				mgrConn.setPassword(null);
			// The pool selects the entry's database index on its connections and tags them with a
			// fixed client name.
			JedisPool jedisPool=new JedisPool(jedisPoolConfig, mgrConn.getHost(), mgrConn.getPort(),
				mgrConn.getTimeout(), mgrConn.getPassword(),mgrConn.getDbindex(),"jedisMgrClient");
			beanDefinitionBuilder.addPropertyValue("jedisPool", jedisPool);
			defaultListableBeanFactory.registerBeanDefinition(mgrName,
					beanDefinitionBuilder.getRawBeanDefinition());
		}
	}
}
