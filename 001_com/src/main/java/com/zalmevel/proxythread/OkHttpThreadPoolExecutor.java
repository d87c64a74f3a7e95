/*
 * ThreadPoolExecutor whose constructors all fix keep-alive at 2 units of the given TimeUnit and
 * ignore the keepAliveTime argument. When proxy threads are enabled, core threads may time out
 * after at least 2 seconds. The monitor field wraps this pool.
 */
package com.zalmevel.proxythread;

import com.zalmevel.proxythread.Monitor.ThreadPoolMonitor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkHttpThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Created after super() returns and before settingCoreThreadTimeOut runs in each constructor.
     */
    public ThreadPoolMonitor monitor = new ThreadPoolMonitor(this);

    public OkHttpThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, 2L, unit, workQueue);
        settingCoreThreadTimeOut();
    }

    private void settingCoreThreadTimeOut() {
        try {
            if (SuperThreadPoolManager.isProxyThreadEnable()) {
                if (!allowsCoreThreadTimeOut()) {
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    // With TimeUnit.MILLISECONDS the pool starts at 2 ms, which reads as 0
                    // seconds, so max lifts it to 2 seconds; with TimeUnit.MINUTES it stays at 120
                    // seconds.
                    super.setKeepAliveTime(Math.max(2, getKeepAliveTime(timeUnit)), timeUnit);
                    // Must follow the line above, because allowCoreThreadTimeOut(true) throws
                    // IllegalArgumentException on a zero keep-alive, and the catch would swallow
                    // it.
                    allowCoreThreadTimeOut(true);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public OkHttpThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 2L, unit, workQueue, threadFactory);
        settingCoreThreadTimeOut();
    }

    public OkHttpThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, 2L, unit, workQueue, handler);
        settingCoreThreadTimeOut();
    }

    public OkHttpThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, 2L, unit, workQueue, threadFactory, handler);
        settingCoreThreadTimeOut();
    }
}
