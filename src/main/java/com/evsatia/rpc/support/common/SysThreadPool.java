/*
 * Holds one process-wide executor named "sys_thread_pool". It is built when the class loads, with
 * 5 core threads, up to 100 threads, a 10-second keep-alive and an unbounded LinkedBlockingQueue.
 */
package com.evsatia.rpc.support.common;

import com.evsatia.rpc.support.utils.ExecutorServiceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SysThreadPool {

	public static final int CORESIZE_NORMAL  = 5;
	
	public static final int MAXCORESIZE = 100;
	
	public static final int KEEPALIVETIME = 10;
	// 系统公共线程池
	public static final ExecutorService threadPool = ExecutorServiceUtil.getNamedExecutorService("sys_thread_pool", CORESIZE_NORMAL, MAXCORESIZE, KEEPALIVETIME, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
}
