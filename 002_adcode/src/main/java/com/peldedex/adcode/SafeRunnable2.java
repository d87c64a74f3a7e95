/*
 * Wraps a Runnable and forwards run() to it, doing nothing when the task is null.
 */
package com.peldedex.adcode;

public class SafeRunnable2 implements Runnable{
    public final Runnable task; // 包装具体Runnable任务

    public SafeRunnable2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run(); // 执行实际任务
        }
    }
}
