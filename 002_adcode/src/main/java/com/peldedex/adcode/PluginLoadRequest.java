package com.peldedex.adcode;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * A request to load one entry of a plugin (PluginLoadTask). state: 1 asked, 3 failed, 4 loaded, 5 handed to
 * its handler; complete() lets a caller waiting on done go on, release drops the handler (and a dispatcher's
 * wait for it).
 */
public class PluginLoadRequest {
    public final int pluginId;
    public final int entryKey;
    public int state = 1;
    public WeakReference<TaskHandler> handlerRef;
    public final CountDownLatch done = new CountDownLatch(1);

    public PluginLoadRequest(int pluginId, int entryKey, TaskHandler handler) {
        this.pluginId = pluginId;
        this.entryKey = entryKey;
        this.handlerRef = handler == null ? null : new WeakReference<>(handler);
    }

    public void complete() {
        done.countDown();
    }

    public static void release(PluginLoadRequest request) {
        TaskHandler handler = request.handlerRef == null ? null : request.handlerRef.get();
        if (handler != null) {
            CallbackDispatcher.waiting.remove(handler);
        }
        request.handlerRef = null;
    }
}
