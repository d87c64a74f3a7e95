package com.milavex.sdk;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A request the full pool cannot take is refused with an exception, which RequestQueue.add
 * reports.
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        throw new RejectedExecutionException("request queue is full: " + executor.getActiveCount() + " running");
    }
}
