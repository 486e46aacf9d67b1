/*
 * Builds thread pools from Guava's ThreadFactoryBuilder, naming threads "==prefix==-N" and marking
 * them as daemons. Daemon threads do not keep the JVM alive once all non-daemon threads end. Each
 * method builds its own factory, so thread numbering starts at 0 in every new pool.
 */
package com.evsatia.rpc.support.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceUtil {
	
	/**
	 * 创建一个默认的线程池
	 * 
	 * @description preffixName 线程池前缀名，控制台看到一个醒目
	 * @param corePoolSize 
	 * 线程池所维护线程的最小数量
	 * @param maximumPoolSize 
	 * 当缓冲队列满了之后线程池会创建新的线程，直到线程数达到该参数所设定的值
	 * @param keepAliveTime
	 * 非核心线程闲置下来后保活的时间。若设置的太大，会浪费系统资源，导致资源不能释放
	 * @param unit
	 * 空闲等待的时间单位
	 * @param workQueue
	 * 工作任务队列
	 * @return ExecutorService
	 */
	public static ExecutorService getNamedExecutorService(
			 String preffixName,int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {

		ThreadFactory threadFactory = new ThreadFactoryBuilder()
				.setNameFormat("=="+preffixName+"==-%d").setDaemon(true)
				.build();
		// No rejection handler is passed, so ThreadPoolExecutor's default policy throws
		// RejectedExecutionException when the queue is full and maximumPoolSize threads are busy.
		ExecutorService executorService = new ThreadPoolExecutor(corePoolSize,
				maximumPoolSize, keepAliveTime, unit, workQueue, 
				threadFactory);
		return executorService;
	}

	/**
	 * 固定线程容量的线程池
	 * 
	 * @param preffixName
	 * @param nThreads
	 * @return
	 */
	public static ExecutorService newNamedFixedThreadPool(String preffixName,
			int nThreads) {

		ThreadFactory threadFactory = new ThreadFactoryBuilder()
				.setNameFormat("=="+preffixName+"==-%d").setDaemon(true)
				.build();
		// Core and maximum are both nThreads and the queue is unbounded. The pool therefore never
		// grows past nThreads and never rejects a task for lack of room.
		return new ThreadPoolExecutor(nThreads, nThreads, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				threadFactory);
	}

	public static ScheduledExecutorService newNamedScheduledThreadPool(
			String preffixName, int corePoolSize) {
		ThreadFactory threadFactory = new ThreadFactoryBuilder()
				.setNameFormat("=="+preffixName+"==-%d").setDaemon(true)
				.build();

		// A ScheduledThreadPoolExecutor runs with a fixed core size and an unbounded delay queue,
		// so it never adds threads beyond corePoolSize.
		return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);

	}

	/**
	 * 定时线程池创建
	 * 
	 * @param preffixName
	 * @return
	 */
	public static ScheduledExecutorService newNamedSingleThreadScheduledExecutor(
			String preffixName) {

		ThreadFactory threadFactory = new ThreadFactoryBuilder()
				.setNameFormat("=="+preffixName+"==-%d").setDaemon(true)
				.build();
		// Uses one thread, so scheduled tasks run one after another in order of their due time.
		ScheduledExecutorService executorService = Executors
				.newSingleThreadScheduledExecutor(threadFactory);
		return executorService;
	}


}
