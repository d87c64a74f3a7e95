package com.peldedex.adcode;

public class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            if (this.task != null) {
                this.task.run();
            }
        } catch (Throwable t) {
        }
    }
}
