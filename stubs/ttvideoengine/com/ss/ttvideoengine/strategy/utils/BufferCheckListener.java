package com.ss.ttvideoengine.strategy.utils;

import com.ss.ttvideoengine.TTVideoEngine;

/** Stand-in for the volcengine video engine SDK: told how much of the playing video is cached, and when all of it is. */
public abstract class BufferCheckListener {
    public void onCacheEnd(TTVideoEngine playEngine) {
    }

    public void onCacheSize(TTVideoEngine playEngine, long cacheSizeInMS) {
    }
}
