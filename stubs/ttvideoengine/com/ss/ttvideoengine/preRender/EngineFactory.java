package com.ss.ttvideoengine.preRender;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.source.Source;

/** Stand-in for the volcengine video engine SDK: makes the engine for a source that is to be pre-rendered. */
public interface EngineFactory {
    TTVideoEngine createEngine(Source source);
}
