package com.peldedex.adcode;

import android.view.View;

/**
 * One ad of a native express load (BaseAdLoader), rendered into its own view.
 */
public interface NativeExpressAd2 extends AdSource, com.peldedex.adsdk.BaseAd {
    void render();

    View getNativeExpressView();

    String getVideoTag();

    void setVideoTag(String tag);

    void resume();

    void destroy();

    int getInteractionType();

    boolean isValid();
}
