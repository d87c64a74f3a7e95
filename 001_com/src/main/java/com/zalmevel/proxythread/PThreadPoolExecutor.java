/*
 * ThreadPoolExecutor that, while SuperThreadPoolManager.isProxyThreadEnable() is true, forwards
 * execute and both submit overloads to proxyThreadPoolExecutor if set, and otherwise to the shared
 * ZyCoreThreadPool. If forwarding throws OutOfMemoryError, the core pool is trimmed through
 * ThreadOptimize and the task goes to extraThreadPool. With the switch off, the tasks run on this
 * pool's own threads.
 */
package com.zalmevel.proxythread;

import com.zalmevel.proxythread.Monitor.ThreadPoolMonitor;
import com.zalmevel.proxythread.threadopt.ThreadOptimize;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Built from getZyCoreThreadPool(), so every instance reports on the same shared pool, not on
     * itself.
     */
    public ThreadPoolMonitor monitor = new ThreadPoolMonitor(DefaultThreadPoolExecutor.getZyCoreThreadPool());

    public PThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        settingCoreThreadTimeOut();
    }

    private void settingCoreThreadTimeOut() {
        try {
            if (SuperThreadPoolManager.isProxyThreadEnable()) {
                if (!allowsCoreThreadTimeOut()) {
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    // Keep-alive is raised to at least 10 seconds: a pool created with 60 seconds
                    // keeps 60, and one with 1 second becomes 10. It is set before
                    // allowCoreThreadTimeOut(true), which rejects a zero keep-alive.
                    super.setKeepAliveTime(Math.max(10, getKeepAliveTime(timeUnit)), timeUnit);
                    allowCoreThreadTimeOut(true);
                }
            }
        } catch (Exception ignore) {
        }
    }

    //不为空时任务交给该线程池执行，否则交给核心线程池
    public ThreadPoolExecutor proxyThreadPoolExecutor = null;

    @Override
    public void execute(Runnable command) {
        // The switch is read on each call, so if it changes at runtime, tasks may be split between
        // this pool and the proxy targets.
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            super.execute(command);
            return;
        }
        try {
            if (proxyThreadPoolExecutor != null) {
                proxyThreadPoolExecutor.execute(command);
            } else {
                DefaultThreadPoolExecutor.getZyCoreThreadPool().execute(command);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            ThreadOptimize.trimThreadPool(DefaultThreadPoolExecutor.getZyCoreThreadPool());
            // This retry sits inside the catch block, so an error from extraThreadPool itself
            // propagates.
            DefaultThreadPoolExecutor.getExtraThreadPool().execute(command);

        }

    }


    @Override
    public Future<?> submit(Runnable task) {
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.submit(task);
        }
        try {
            if (proxyThreadPoolExecutor != null) {
                // The Future comes from the target pool, so cancelling or waiting on it acts on
                // the task there.
                return proxyThreadPoolExecutor.submit(task);
            } else {
                return DefaultThreadPoolExecutor.getZyCoreThreadPool().submit(task);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            ThreadOptimize.trimThreadPool(DefaultThreadPoolExecutor.getZyCoreThreadPool());
            return DefaultThreadPoolExecutor.getExtraThreadPool().submit(task);
        }
    }

    public PThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        settingCoreThreadTimeOut();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.submit(task);
        }
        try {
            if (proxyThreadPoolExecutor != null) {
                return proxyThreadPoolExecutor.submit(task);
            } else {
                return DefaultThreadPoolExecutor.getZyCoreThreadPool().submit(task);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            ThreadOptimize.trimThreadPool(DefaultThreadPoolExecutor.getZyCoreThreadPool());
            return DefaultThreadPoolExecutor.getExtraThreadPool().submit(task);
        }
    }

    public PThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        settingCoreThreadTimeOut();
    }


    public PThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        settingCoreThreadTimeOut();
    }

}
