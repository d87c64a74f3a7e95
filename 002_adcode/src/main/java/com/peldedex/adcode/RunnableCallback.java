package com.peldedex.adcode;

/**
 * Posts adContext.performTask() onto whichever thread or handler runs it.
 */
public class RunnableCallback implements Runnable {
    public final AdContext adContext;

    public RunnableCallback(AdContext context) {
        this.adContext = context;
    }

    @Override
    public void run() {
        this.adContext.performTask();
    }
}
