/*
 * ViewLoadListener whose load callback does nothing, for callers that need a listener but no
 * reaction.
 */
package com.peldedex.adcode;

public class NoOpRenderListener implements ViewLoadListener {
    public NoOpRenderListener(AdContext ctx) {}

    @Override
    public void onLoadResult(boolean success) {
    }
}
