package com.ss.ttvideoengine;

/** Stand-in for the volcengine video engine SDK: a player engine as the strategy is told about it. */
public interface TTVideoEngineInterface {
}
