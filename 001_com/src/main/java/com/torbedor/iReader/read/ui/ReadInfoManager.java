package com.torbedor.iReader.read.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the book being read that several reading-screen parts share (keyed by name), kept
 * until the book closes.
 */
public class ReadInfoManager {

    private static final ReadInfoManager INSTANCE = new ReadInfoManager();

    private final Map<String, Object> infos = new HashMap<>();

    public static ReadInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String name, Object value) {
        infos.put(name, value);
    }

    public synchronized Object get(String name) {
        return infos.get(name);
    }

    public synchronized void clear() {
        infos.clear();
    }
}
