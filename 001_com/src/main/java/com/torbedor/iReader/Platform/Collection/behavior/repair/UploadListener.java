package com.torbedor.iReader.Platform.Collection.behavior.repair;

/** Told of the end of an upload of a config's events. */
public interface UploadListener {
    boolean onSuccess();

    boolean onFail();

    /** True when the listener keeps the failed events itself, so they are not queued again. */
    default boolean handleUploadFailure() {
        return false;
    }
}
