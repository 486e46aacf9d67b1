/*
 * Holds two shared pools of daemon threads: 200 threads for delays in seconds and 50 for delays in
 * milliseconds. Both schedule one-shot tasks.
 */
package com.evsatia.rpc.support.utils;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * <p>Title: SysTimerHandle</p>
 * <p>Description: 系统定时任务管理器，所有的定时任务均由此处来进行处理</p>
 */
public class SysTimerHandle {

    public static final ScheduledExecutorService systemTimer = ExecutorServiceUtil
            .newNamedScheduledThreadPool("sys_time_handle", 200);

    public static final ScheduledExecutorService systemTimerMilliseconds = ExecutorServiceUtil
            .newNamedScheduledThreadPool("sys_time_handle_milliseconds", 50);

    /**
     * 执行定时任务,second单位是秒，多少秒后执行，如想多少分钟后执行，乘以60即可
     *
     * @param task
     * @param second
     */
    public static void execute(final TimerTask task, final Integer second) {
        try {
            // Example: 90 becomes 90000 ms. The multiplication is int arithmetic, so values above
            // 2147483 wrap around. A null second fails when unboxed, and the empty catch swallows
            // that, so the task is not scheduled.
            systemTimer.schedule(task, second * 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        }
    }

    /**
     * 毫秒为单位
     *
     * @param task
     * @param delayed
     */
    public static void executeMILLISECONDS(final TimerTask task, long delayed) {
        try {
            systemTimerMilliseconds.schedule(task, delayed, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        }
    }

}
