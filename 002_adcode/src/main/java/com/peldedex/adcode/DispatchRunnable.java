package com.peldedex.adcode;

/**
 * Hands a RequestExecutor's result to its callback, posted to the main thread.
 */
public class DispatchRunnable implements Runnable {
    public final RequestExecutor executor;

    public DispatchRunnable(RequestExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        if (executor.callback != null) {
            executor.callback.accept(executor.result);
        }
    }
}
