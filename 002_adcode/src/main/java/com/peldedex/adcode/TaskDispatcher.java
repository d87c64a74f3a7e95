package com.peldedex.adcode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher implements Runnable {
    public PendingTaskQueue taskQueue;
    public ExecutorService executor;

    public TaskDispatcher() {
        try {
            this.taskQueue = PendingTaskQueue.getInstance();
            this.executor = Executors.newFixedThreadPool(1);
        } catch (Exception ignored) {
        }
    }

    // Polls the queue forever, sleeping 300 ms whenever it is empty.
    @Override
    public void run() {
        while (true) {
            try {
                Runnable task = this.taskQueue.nextTask();
                if (task != null) {
                    this.executor.execute(task);
                } else {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ignored) {
                    }
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }
}
