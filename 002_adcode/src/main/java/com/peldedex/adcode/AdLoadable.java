package com.peldedex.adcode;

/**
 * Something RequestExecutor runs off the main thread: load() gives the raw result.
 */
public interface AdLoadable<T> {
    T load() throws Exception;
}
