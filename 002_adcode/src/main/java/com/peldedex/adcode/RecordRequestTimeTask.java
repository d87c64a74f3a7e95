package com.peldedex.adcode;

/**
 * Saves a request time under a key of the limiter's preferences, off the caller's thread.
 */
public class RecordRequestTimeTask implements Runnable {
    public final AdFrequencyLimiter store;
    public final String key;
    public final long time;

    public RecordRequestTimeTask(AdFrequencyLimiter store, String key, long time) {
        this.store = store;
        this.key = key;
        this.time = time;
    }

    @Override
    public void run() {
        try {
            store.prefs.edit().putLong(key, time).apply();
        } catch (Throwable ignored) {
        }
    }
}
