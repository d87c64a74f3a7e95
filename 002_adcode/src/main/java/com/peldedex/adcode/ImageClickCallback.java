package com.peldedex.adcode;

/**
 * Outcome of fetching the image a DetailPage renders; it finishes the page.
 */
public class ImageClickCallback implements ViewLoadListener {
    public final DetailPage owner;

    public ImageClickCallback(DetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadResult(boolean success) {
        owner.notifyFinished(success);
    }
}
