package com.ss.ttvideoengine.strategy.source;

import com.ss.ttvideoengine.source.Source;

/** Stand-in for the volcengine video engine SDK: a source the preload and pre-render strategy works on, known by its video id. */
public interface StrategySource extends Source {
    String vid();
}
