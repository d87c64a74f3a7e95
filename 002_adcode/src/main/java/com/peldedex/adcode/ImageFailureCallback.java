package com.peldedex.adcode;

/**
 * A DetailPage's image preload: a failed fetch finishes the page with false (success is
 * reported by BitmapSizeCallback once the size is known).
 */
public class ImageFailureCallback implements ViewLoadListener {
    public final DetailPage owner;

    public ImageFailureCallback(DetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadResult(boolean success) {
        if (!success) {
            owner.notifyFinished(false);
        }
    }
}
