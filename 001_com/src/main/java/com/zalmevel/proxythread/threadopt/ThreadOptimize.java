package com.zalmevel.proxythread.threadopt;

import com.zalmevel.proxythread.PThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pools that share the proxy pools where SuperThreadPoolManager turns proxying on, and trimming of a pool
 * when threads run out of memory.
 */
public class ThreadOptimize {
    /** Set once the core pool has handed its first task to the extra thread pool. */
    public static volatile boolean extraThreadPoolCreate = false;

    /** Like Executors.newFixedThreadPool, but the pool hands its tasks to the shared core pool while proxying is on. */
    public static ThreadPoolExecutor newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return new PThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    /** Lets the pool's idle core threads end after a second and drops cancelled tasks from its queue. */
    public static void trimThreadPool(ThreadPoolExecutor pool) {
        try {
            pool.setKeepAliveTime(1, TimeUnit.SECONDS);
            pool.allowCoreThreadTimeOut(true);
            pool.purge();
        } catch (Exception ignore) {
        }
    }
}
