/*
 * Relays a SplashImageRenderer's load result to its DetailPage: it records the renderer's loaded
 * flag, on success posts a VisibilityCallback with false to the page's container, then notifies
 * the page with the result.
 */
package com.peldedex.adcode;

public class ResultCallback implements ViewLoadListener {
    public final DetailPage owner;
    public final SplashImageRenderer result;

    public ResultCallback(DetailPage renderer, SplashImageRenderer imageRenderer) {
        owner = renderer;
        result = imageRenderer;
    }

    @Override
    public void onLoadResult(boolean z) {
        DetailPage.setStarted(owner, result.loaded);
        if (z) {
            AdUtils.post(owner.container, new VisibilityCallback(owner, false));
        }
        DetailPage.notifyLoaded(owner, z);
    }
}
