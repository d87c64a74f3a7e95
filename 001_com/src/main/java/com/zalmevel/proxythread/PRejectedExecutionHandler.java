/*
 * Rejection handler that reroutes every refused task into DefaultThreadPoolExecutor's
 * extraThreadPool, whose queue is bounded only by Integer.MAX_VALUE.
 */
package com.zalmevel.proxythread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class PRejectedExecutionHandler implements RejectedExecutionHandler {
    //被拒绝的任务交给备用线程池执行
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        DefaultThreadPoolExecutor.getExtraThreadPool().execute(r);
    }
}
