package com.ss.ttvideoengine.strategy.utils;

import com.ss.ttvideoengine.TTVideoEngine;

/**
 * Stand-in for the volcengine video engine SDK: watches the playing engine's cache for one listener
 * at a time. The stand-in engine caches nothing, so the listener is kept until stop and not called.
 */
public class BufferCheckUtil {
    private static final BufferCheckUtil INSTANCE = new BufferCheckUtil();

    private TTVideoEngine engine;
    private BufferCheckListener listener;

    public static BufferCheckUtil instance() {
        return INSTANCE;
    }

    public synchronized void start(TTVideoEngine engine, BufferCheckListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    public synchronized void stop() {
        engine = null;
        listener = null;
    }
}
