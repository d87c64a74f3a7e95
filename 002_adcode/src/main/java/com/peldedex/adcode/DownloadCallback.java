/*
 * Receives a download's start, its progress as current out of total, and its typed result.
 */
package com.peldedex.adcode;

public interface DownloadCallback<T> {
    void onStart();

    void onProgressUpdate(long current, long total);

    void onSuccess(T value);
}
