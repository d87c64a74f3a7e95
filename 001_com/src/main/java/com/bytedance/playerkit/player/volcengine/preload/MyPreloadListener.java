package com.bytedance.playerkit.player.volcengine.preload;

import com.ss.ttvideoengine.source.Source;

/** Hears what the preload did with a video: what is MyStrategyPreload's RESULT_ value. */
public interface MyPreloadListener {
    void onResult(int what, String vid, Source iSource);
}
