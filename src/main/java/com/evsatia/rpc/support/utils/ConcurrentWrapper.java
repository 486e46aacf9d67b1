package com.evsatia.rpc.support.utils;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.SysThreadPool;
import com.evsatia.rpc.support.common.exception.PrintException;
import com.evsatia.rpc.support.manager.SpringContextHolder;
import com.evsatia.rpc.support.manager.cache.CacheManager;

import java.lang.reflect.Method;

/**
 * 异步执行业务方法
 *
 * 当某个方法在业务逻辑上，业务的正确执行依赖于某个事务的执行结果，需要从数据库访问数据（这里模拟线程等待策略）： 使用缓存建立一个令牌，默认为线程独有
 * 如果不是线程独有,则线程访问互斥,最后需将令牌销毁.
 *
 */
public class ConcurrentWrapper {


	protected static final BaseLogger logger = BaseLogger.getLogger(ConcurrentWrapper.class);

	/**
	 * 调用对象的方法
	 *
	 * @param targeObj
	 * @param methodName
	 * @param lockKey
	 * @param paras
	 * @return
	 */
	public static Object invokMethod(Object targeObj, String methodName, String lockKey, Object... paras) {
	
		// The prefix keeps lock keys apart from other cache entries.
		lockKey = "LOCK_" + lockKey;

		System.out.println("缓存锁:" +lockKey);
		
		// A wait timeout returns null, like a missing method or a failed call, so callers cannot
		// tell these cases apart.
		if (!checkPermit(lockKey)) {
			System.out.println("等待超时:" +lockKey);
			return null;
		}

		try {

			// 获取处理器的方法
			Method method = PropertUtil.getTargeMethod(targeObj.getClass().getDeclaredMethods(), methodName, paras);

			if (StringUtil.isNullOrEmpty(method)) {
				method = PropertUtil.getTargeMethod(targeObj.getClass().getMethods(), methodName, paras);
			}
			if (StringUtil.isNullOrEmpty(method)) {
				System.out.println("方法不存在:" + targeObj.getClass().getName() + "." + methodName);
				return null;
			}
			// Needed to invoke private or otherwise inaccessible declared methods.
			method.setAccessible(true);
			return method.invoke(targeObj, paras);
		} catch (Exception e) {
			e.printStackTrace();
			PrintException.getErrorStack(e, 0);
			return null;
		} finally {
			// 销毁令牌
			CacheManager jedisManager = (CacheManager) SpringContextHolder.getBean("jedisManager");
			// The token is set to 0 and then deleted. checkPermit takes it once it is gone.
			synchronized (ConcurrentWrapper.class) {
				jedisManager.setCache(lockKey, 0);
				jedisManager.delCache(lockKey);
			}

		}

	}

	/**
	 * 异步执行事情
	 *
	 * @param targeObj
	 * @param methodName
	 * @param lockKey
	 * @param paras
	 */
	public static void deliveryTask(final Object targeObj, final String methodName,
                                    final String lockKey, final Object... paras) {

		// Returns at once. The method's result and any failure stay inside invokMethod.
		SysThreadPool.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				invokMethod(targeObj, methodName, lockKey, paras);
			}

		});
	}

	/**
	 * 检测缓存锁,如果被占用，则等待,最多重试15000次（每次间隔2毫秒），仍未拿到缓存权限，返回false
	 * 拿到返回true
	 *
	 * @param lockKey
	 * @return
	 */
	private static boolean checkPermit(String lockKey) {

		CacheManager jedisManager = (CacheManager) SpringContextHolder.getBean("jedisManager");

		// 15000 tries with a 2 ms sleep means at least 30 seconds of waiting before giving up.
		for (int i = 0; i < 15000; i++) {
			
			// SET NX makes the check and set one step in Redis, so two servers cannot both take it.
			synchronized (ConcurrentWrapper.class) {
				if (jedisManager.setCacheIfAbsent(lockKey, 1, 45)) {
					// 重新拿回令牌
					return true;
				}
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				PrintException.getErrorStack(e, 0);
			}
		}
		return false;
	}
	
}
