package com.bytedance.playerkit.player.volcengine.preload;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The preload of the strategy manager's list: once started, the renderCount videos after the one
 * playing are preloaded and each handed on once (RESULT_PRELOADED) for pre-rendering. Runs on the
 * manager's work thread.
 */
public class MyStrategyPreload {

    /** A video was preloaded: the source goes on to the pre-renderer. */
    public static final int RESULT_PRELOADED = 2;

    private final MyStrategyManager manager;
    private final MyPreloadListener listener;
    private final Set<String> preloaded = new HashSet<>();
    private boolean started;

    public MyStrategyPreload(MyStrategyManager manager, int scene, MyPreloadListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void start() {
        started = true;
        updateSource();
    }

    /** Stops preloading; after a start the videos are handed on again. */
    public void stop() {
        started = false;
        preloaded.clear();
    }

    /** The settings were read again: the preload follows them from the list as it is now. */
    public void updateConfig() {
        updateSource();
    }

    /** The list or the video playing changed: preloads the videos now after it. */
    public void updateSource() {
        List<StrategySource> all = manager.getSource();
        if (!started || all == null) {
            return;
        }
        List<StrategySource> sources = new ArrayList<>(all);
        int last = Math.min(manager.getPlayIndex() + MyStrategyManager.Companion.getRenderCount(), sources.size() - 1);
        for (int i = manager.getPlayIndex() + 1; i <= last; i++) {
            StrategySource source = sources.get(i);
            if (preloaded.add(source.vid()) && listener != null) {
                listener.onResult(RESULT_PRELOADED, source.vid(), source);
            }
        }
    }

    /** The video playing is cached to its end: the bandwidth is free for the next ones. */
    public void onCacheEnd(TTVideoEngine playEngine) {
        updateSource();
    }
}
