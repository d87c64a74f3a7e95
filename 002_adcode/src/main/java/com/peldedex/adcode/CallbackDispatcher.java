package com.peldedex.adcode;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Hands an SDK event to a plugin entry through an Invoker. An entry that is not loaded yet is loaded first
 * (PluginLoadTask) and the event handed on once it is there; with wait the caller waits for that load.
 */
public class CallbackDispatcher implements TaskHandler {

    /** Packs the event's arguments for one kind of plugin entry and calls it; false when the entry is not loaded. */
    public interface Invoker {
        boolean invoke(int pluginId, int entryKey, Object... args)
                throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    }

    /** The dispatchers waiting for their entry to load: the load holds its handler only weakly. */
    public static final Set<CallbackDispatcher> waiting = Collections.synchronizedSet(new HashSet<CallbackDispatcher>());

    public final Invoker invoker;
    public Object[] args;

    public CallbackDispatcher(Invoker invoker) {
        this.invoker = invoker;
    }

    public void dispatch(int pluginId, int entryKey, boolean wait, Object... args) {
        this.args = args;
        try {
            if (invoker.invoke(pluginId, entryKey, args)) {
                return;
            }
        } catch (Throwable e) {
            return;
        }
        if (!PluginRegistry.contains(pluginId) || !PluginRegistry.canLoad(pluginId, entryKey)) {
            return;
        }
        PluginLoadRequest request = new PluginLoadRequest(pluginId, entryKey, this);
        waiting.add(this);
        ThreadPools.getCachedPool().execute(new PluginLoadTask(request));
        if (wait) {
            try {
                request.done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public void handle(int pluginId, int entryKey) {
        waiting.remove(this);
        try {
            invoker.invoke(pluginId, entryKey, args);
        } catch (Throwable ignored) {
        }
    }
}
