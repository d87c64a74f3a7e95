package com.peldedex.adcode;

/**
 * One ad of a native express load (BaseAdLoader), rendered into its own view.
 */
public interface NativeExpressAd2 extends AdSource, com.peldedex.adsdk.BaseAd {
    void render();

    void resume();

    void destroy();

    int getInteractionType();
}
