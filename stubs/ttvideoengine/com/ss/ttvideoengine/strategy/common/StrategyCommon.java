package com.ss.ttvideoengine.strategy.common;

/** Stand-in for the volcengine video engine SDK: the strategy parts all scenes share; updateConfig reads the settings again. */
public class StrategyCommon {
    public void updateConfig() {
    }
}
