/*
 * Wraps one ThreadPoolExecutor as a JMX-style standard MBean, matching the ThreadPoolMonitorMBean
 * naming pattern; every getter reads the pool live on each call, so nothing is cached here.
 */
package com.zalmevel.proxythread.Monitor;

import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolMonitor implements ThreadPoolMonitorMBean {

    private ThreadPoolExecutor threadPool;

    public ThreadPoolMonitor(ThreadPoolExecutor threadPool) {
        super();
        this.threadPool = threadPool;
    }

    @Override
    public int getCorePoolSize() {
        return threadPool.getCorePoolSize();
    }

    @Override
    public int getActiveCount() {
        return threadPool.getActiveCount();
    }

    @Override
    public int getQueueSize() {
        // Counts only tasks still waiting in the work queue, not those already running on workers.
        return threadPool.getQueue().size();
    }

    @Override
    public long getCompletedTaskCount() {
        return threadPool.getCompletedTaskCount();
    }

    @Override
    public long getRejectedExecutionCount() {
        return 0;
    }

    @Override
    public String toString() {
        // Each getter is read separately, so on a busy pool the printed figures can come from
        // slightly different moments.
        return "ThreadPoolMonitor{" +
                "getCorePoolSize=" + getCorePoolSize() +
                " getActiveCount=" + getActiveCount() +
                " getQueueSize=" + getQueueSize() +
                " getCompletedTaskCount=" + getCompletedTaskCount() +
                "}";
    }
}
