package com.peldedex.adcode;

/**
 * The class the SDK's counters lock on while they create their maps.
 */
public final class SyncLock {
    private SyncLock() {
    }
}
