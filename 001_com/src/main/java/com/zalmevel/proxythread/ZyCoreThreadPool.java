/*
 * A ThreadPoolExecutor whose very first executed task, tracked by a static flag in ThreadOptimize,
 * goes to the extra pool from DefaultThreadPoolExecutor, while later tasks run here. When proxying
 * is enabled, each constructor lets core threads time out after 5 seconds. The submit overrides
 * only call the superclass, which wraps the task and passes it to execute, so submitted tasks
 * follow the same routing.
 */
package com.zalmevel.proxythread;

import com.zalmevel.proxythread.threadopt.ThreadOptimize;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZyCoreThreadPool extends ThreadPoolExecutor {
    public ZyCoreThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        settingCoreThreadTimeOut();
    }

    /**
     * 设置核心线程超时,超时时间为5秒
     */
    private void settingCoreThreadTimeOut() {
        try {
            if (!SuperThreadPoolManager.isProxyThreadEnable()) {
                return;
            }
            if (!allowsCoreThreadTimeOut()) {
                // Unlike the scheduled executors, this sets exactly 5 seconds and replaces any
                // larger keep-alive passed to the constructor, e.g. 60 s becomes 5 s.
                super.setKeepAliveTime(5, TimeUnit.SECONDS);
                allowCoreThreadTimeOut(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void execute(Runnable command) {
        //第一次执行的任务交给额外线程池
        if (!ThreadOptimize.extraThreadPoolCreate) {
            // The flag is static, so only the first task across all instances goes to the extra
            // pool. Setting it before the hand-off makes later calls take the else branch.
            ThreadOptimize.extraThreadPoolCreate = true;
            //首先记录创建了线程池，再执行，避免重复创建
            DefaultThreadPoolExecutor.getExtraThreadPool().execute(command);
        } else {
            super.execute(command);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(task);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }


    public ZyCoreThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        settingCoreThreadTimeOut();
    }

    public ZyCoreThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        settingCoreThreadTimeOut();
    }

    public ZyCoreThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        settingCoreThreadTimeOut();
    }

}
