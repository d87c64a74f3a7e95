package com.ss.ttvideoengine;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the volcengine video engine SDK: a player engine holding its int options; releaseAsync marks it released. */
public class TTVideoEngine {
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private volatile boolean released;

    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    public int getIntOption(int key) {
        Integer value = intOptions.get(key);
        return value == null ? 0 : value;
    }

    public void releaseAsync() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
