package com.peldedex.adcode;

/**
 * Downloads the video of a loaded reward ad ahead of its show, when it is not there yet.
 */
public interface VideoPreloader {
    void downloadVideoIfNeed(InteractionAd ad);
}
