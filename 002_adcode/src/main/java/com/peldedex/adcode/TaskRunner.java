/*
 * Runs one PluginLoadRequest. If its handler is still reachable through the weak reference, that
 * handler processes the plugin id and entry key. Then, whether handling succeeded, threw or was
 * skipped, the request is set to state 5, completed, released and reported to PluginRegistry as
 * ended.
 */
package com.peldedex.adcode;

public class TaskRunner implements Runnable {
    public final PluginLoadRequest task;

    @Override
    public void run() {
        try {
            int requestCode = task.pluginId;
            Thread t = Thread.currentThread();
            if (task.handlerRef != null && task.handlerRef.get() != null) {

                TaskHandler handler = task.handlerRef.get();

                handler.handle(task.pluginId, task.entryKey);
            }
        } catch (Throwable throwable) {
            // The catch repeats the finishing steps and returns, so they run exactly once on
            // either path.
            task.state = 5;
            task.complete();
            PluginLoadRequest.release(task);
            PluginRegistry.onLoadEnd(task.pluginId, task.entryKey);
            return;
        }
        task.state = 5;
        task.complete();
        PluginLoadRequest.release(task);
        PluginRegistry.onLoadEnd(task.pluginId, task.entryKey);
    }

    public TaskRunner(PluginLoadRequest task) {
        this.task = task;
    }
}
