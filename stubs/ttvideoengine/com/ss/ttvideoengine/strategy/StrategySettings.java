package com.ss.ttvideoengine.strategy;

/** Stand-in for the volcengine video engine SDK: the strategy's global settings; update reloads them (the stand-in has none to load). */
public class StrategySettings {
    private static final StrategySettings INSTANCE = new StrategySettings();

    public static StrategySettings getInstance() {
        return INSTANCE;
    }

    public void update() {
    }
}
