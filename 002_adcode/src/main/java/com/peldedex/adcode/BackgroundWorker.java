package com.peldedex.adcode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread on which the SDK's tracking events are built and queued, in order. */
public class BackgroundWorker {
    public static class Holder {
        public static final BackgroundWorker INSTANCE = new BackgroundWorker();
    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        executor.execute(task);
    }
}
