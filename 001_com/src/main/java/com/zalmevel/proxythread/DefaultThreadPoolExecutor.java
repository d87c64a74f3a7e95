/*
 * Holds the static pools shared by the proxy thread classes. extraThreadPool is the fallback for
 * rejected tasks and out-of-memory cases, and ZyCoreThreadPool is the main work pool. There are
 * also a two-thread scheduled pool and a single-thread pool.
 */
package com.zalmevel.proxythread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPoolExecutor {
    //处理内存溢出等异常
    private static ThreadPoolExecutor extraThreadPool = new ThreadPoolExecutor(
            2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), new DefaultNamedThreadFactory("extraThreadPool"));
    //核心线程池
    private static ThreadPoolExecutor ZyCoreThreadPool = new ZyCoreThreadPool(
            8, 18, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(52), new DefaultNamedThreadFactory("ZyCoreThreadPool"), new PRejectedExecutionHandler());
    //定时线程
    static ScheduledThreadPoolExecutor ZyScheduledThreadPoolExecutor = new ZyScheduledThreadPool(2, new DefaultNamedThreadFactory("ZyScheduledThreadPool"));
    //单线程、无界队列的线程池
    public static ThreadPoolExecutor ZyNewCachedThreadPool = new ZyCoreThreadPool(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), new DefaultNamedThreadFactory("ZyNewCachedThreadPool"), new PRejectedExecutionHandler());

    public static void execute(Runnable runnable) {
        extraThreadPool.execute(runnable);
    }

    public static ThreadPoolExecutor getExtraThreadPool() {
        return extraThreadPool;
    }

    public static ThreadPoolExecutor getZyCoreThreadPool() {
        return ZyCoreThreadPool;
    }
}
