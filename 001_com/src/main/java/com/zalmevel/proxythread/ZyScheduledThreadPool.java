/*
 * A plain scheduled executor. When SuperThreadPoolManager enables proxying, constructors given a
 * thread factory or a rejection handler let core threads time out with a keep-alive of at least 30
 * seconds.
 */
package com.zalmevel.proxythread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ZyScheduledThreadPool extends ScheduledThreadPoolExecutor {

    public ZyScheduledThreadPool(int corePoolSize) {
        super(corePoolSize);
    }

    /**
     * 设置核心线程超时,超时时间至少为30秒
     */
    private void settingCoreThreadTimeOut() {
        try {
            if (!SuperThreadPoolManager.isProxyThreadEnable()) {
                return;
            }
            if (!allowsCoreThreadTimeOut()) {
                final TimeUnit timeUnit = TimeUnit.SECONDS;
                // Seconds are truncated, so a keep-alive under one second reads as 0 and becomes
                // 30 s, while a 45 s keep-alive stays 45 s.
                super.setKeepAliveTime(Math.max(30, getKeepAliveTime(timeUnit)), timeUnit);
                allowCoreThreadTimeOut(true);
            }
        } catch (Exception e) {
        }
    }


    public ZyScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        settingCoreThreadTimeOut();
    }

    public ZyScheduledThreadPool(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        settingCoreThreadTimeOut();
    }

    public ZyScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        settingCoreThreadTimeOut();
    }

}
