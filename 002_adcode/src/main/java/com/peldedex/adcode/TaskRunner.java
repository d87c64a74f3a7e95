package com.peldedex.adcode;

public class TaskRunner implements Runnable {
    public final LoadTask task;

    /**
     * Runs the task on its handler if the handler is still reachable, then finishes the task the
     * same way whether or not it threw.
     */
    @Override
    public void run() {
        try {
            int requestCode = task.id;
            Thread t = Thread.currentThread();
            // The handler is held weakly, so a collected handler skips the work but still
            // completes the task.
            if (task.handlerRef != null && task.handlerRef.get() != null) {

                TaskHandler handler = task.handlerRef.get();

                handler.handle(task.id, task.data);
            }
        } catch (Throwable throwable) {
            // Status 5 marks the task finished; removal and markDone follow so it is not tracked
            // again.
            task.status = 5;
            task.complete();
            LoadTask.remove(task);
            AdFlags.markDone(task.id, task.data);
            return;
        }
        task.status = 5;
        task.complete();
        LoadTask.remove(task);
        AdFlags.markDone(task.id, task.data);
    }

    public TaskRunner(LoadTask task) {
        this.task = task;
    }
}
