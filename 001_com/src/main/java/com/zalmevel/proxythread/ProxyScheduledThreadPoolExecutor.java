/*
 * A scheduled executor that sends every schedule call to one shared executor held by
 * DefaultThreadPoolExecutor, instead of its own workers, when SuperThreadPoolManager enables
 * proxying. The enable check runs again on each call, so the route can change between calls. Every
 * constructor also lets core threads time out, keeping idle threads for at least five seconds, but
 * only when proxying is enabled.
 */
package com.zalmevel.proxythread;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ProxyScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    public ProxyScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        settingCoreThreadTimeOut();
    }

    /**
     * 设置核心线程超时,超时时间至少为5秒
     */
    private void settingCoreThreadTimeOut() {
        try {
            if (!SuperThreadPoolManager.isProxyThreadEnable()) {
                return;
            }
            if (!allowsCoreThreadTimeOut()) {
                final TimeUnit timeUnit = TimeUnit.SECONDS;
                // Keep-alive must be positive before core timeout is allowed. Reading it in whole
                // seconds truncates, so a keep-alive of a few milliseconds reads as 0 and becomes
                // 5 s, while 60 s stays 60 s.
                super.setKeepAliveTime(Math.max(5, getKeepAliveTime(timeUnit)), timeUnit);
                allowCoreThreadTimeOut(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        //是否走代理
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.schedule(command, delay, unit);
        }
        // The returned future belongs to the shared executor, so cancelling it acts there and this
        // instance's own queue is left untouched.
        return DefaultThreadPoolExecutor.ZyScheduledThreadPoolExecutor.schedule(command, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        //是否走代理
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.scheduleAtFixedRate(command, initialDelay, period, unit);
        }
        // Repeating tasks scheduled on the proxied path run on the shared executor, so shutting
        // down this instance does not stop them.
        return DefaultThreadPoolExecutor.ZyScheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        //是否走代理
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.scheduleWithFixedDelay(command, initialDelay, delay, unit);
        }
        return DefaultThreadPoolExecutor.ZyScheduledThreadPoolExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public ProxyScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        settingCoreThreadTimeOut();
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        //是否走代理
        if (!SuperThreadPoolManager.isProxyThreadEnable()) {
            return super.schedule(callable, delay, unit);
        }
        return DefaultThreadPoolExecutor.ZyScheduledThreadPoolExecutor.schedule(callable, delay, unit);
    }

    public ProxyScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        settingCoreThreadTimeOut();
    }

    public ProxyScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        settingCoreThreadTimeOut();
    }
}
