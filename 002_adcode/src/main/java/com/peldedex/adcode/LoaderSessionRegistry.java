package com.peldedex.adcode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions of the older own-ad load path, by key (AdLoader).
 */
@Deprecated
public class LoaderSessionRegistry {
    public static final LoaderSessionRegistry INSTANCE = new LoaderSessionRegistry();
    public ConcurrentHashMap<String, LoaderSession> sessions;

    public static LoaderSessionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void ensureMap() {
        if (sessions == null) {
            sessions = new ConcurrentHashMap<>();
        }
    }

    /** When AdxFixController last dropped the old sessions; -1 before the first time. */
    public long lastCleanupTime = -1;
}
