package com.ss.ttvideoengine.strategy;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.strategy.source.StrategySource;

/** Stand-in for the volcengine video engine SDK: told about pre-render engines; the default bodies are the project's EngineStrategyListenerDefaults. */
public interface EngineStrategyListener {
    default void onPreRenderEngineCreated(TTVideoEngine engine, StrategySource source) {
        EngineStrategyListenerDefaults.onPreRenderEngineCreated(this, engine, source);
    }

    default TTVideoEngine createPreRenderEngine(StrategySource source) {
        return EngineStrategyListenerDefaults.createPreRenderEngine(this, source);
    }

    default void onPreRenderEngineCreated(TTVideoEngine engine) {
        EngineStrategyListenerDefaults.onPreRenderEngineCreated(this, engine);
    }
}
