package com.peldedex.adcode;

/**
 * Answer of a FileCache load: the cached file, or failure when it could not be fetched.
 */
public interface MediaCallback {
    void onSuccess(Object data);

    void onFailure();

    /** The bytes fetched so far of the file's download (ProgressNotifier), of total. */
    default void onProgressUpdate(long current, long total) {
    }
}
