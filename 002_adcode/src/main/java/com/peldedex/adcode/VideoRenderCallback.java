package com.peldedex.adcode;

/**
 * Tells a DetailPage's load listener that its video view has been set up.
 */
public class VideoRenderCallback implements ViewLoadListener {
    public final DetailPage owner;

    public VideoRenderCallback(DetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadResult(boolean success) {
        DetailPage.notifyLoaded(owner, success);
    }
}
