package com.ss.ttvideoengine.strategy.common;

import com.ss.ttvideoengine.TTVideoEngineInterface;

/** Stand-in for the volcengine video engine SDK: the play statistics of a scene, told when an engine is prepared (the stand-in keeps none). */
public class StrategyStatic {

    public StrategyStatic(int scene) {
    }

    public void updateConfig() {
    }

    public void onPrepared(TTVideoEngineInterface engine) {
    }
}
