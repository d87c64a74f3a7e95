package com.peldedex.adcode;

/**
 * Answer of a DetailPage's video preload: finished once the file is in the cache.
 */
public class VideoPreloadCallback implements MediaCallback {
    public final DetailPage owner;

    public VideoPreloadCallback(DetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        owner.notifyFinished(data != null);
    }

    @Override
    public void onFailure() {
        owner.notifyFinished(false);
    }
}
