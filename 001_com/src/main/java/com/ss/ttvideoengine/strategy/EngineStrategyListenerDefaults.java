/*
 * Fallbacks for an engine strategy listener. The two-argument pre-render callback drops the
 * strategy source and calls the listener's one-argument callback.
 */
package com.ss.ttvideoengine.strategy;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.strategy.source.StrategySource;

public final class EngineStrategyListenerDefaults {
	public static void onPreRenderEngineCreated(EngineStrategyListener listener, TTVideoEngine ttVideoEngine, StrategySource strategySource) {
		listener.onPreRenderEngineCreated(ttVideoEngine);
	}

	/**
	 * Always returns null; no engine is built here.
	 */
	public static TTVideoEngine createPreRenderEngine(EngineStrategyListener listener, StrategySource strategySource) {
		return null;
	}

	/**
	 * Does nothing.
	 */
	public static void onPreRenderEngineCreated(EngineStrategyListener listener, TTVideoEngine ttVideoEngine) {
	}
}
