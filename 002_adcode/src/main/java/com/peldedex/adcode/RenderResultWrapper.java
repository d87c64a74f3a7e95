/*
 * Adapts a ViewLoadListener to a ResultHandler by passing each success flag straight to
 * handleResult.
 */
package com.peldedex.adcode;

public class RenderResultWrapper implements ViewLoadListener {
    public final ResultHandler target;

    public RenderResultWrapper(ResultHandler resultHandler) {
        this.target = resultHandler;
    }

    @Override
    public void onLoadResult(boolean success) {
        target.handleResult(success);
    }
}
