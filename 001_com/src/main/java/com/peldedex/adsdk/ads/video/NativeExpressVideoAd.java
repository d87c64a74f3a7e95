package com.peldedex.adsdk.ads.video;

import android.view.View;

/**
 * Native express video handle: render it, then add getNativeExpressView to the layout; the video tag
 * tells the app's ads apart.
 */
public interface NativeExpressVideoAd {

    void render();

    View getNativeExpressView();

    int getInteractionType();

    void resume();

    String getVideoTag();

    void setVideoTag(String tag);

    void destroy();
}
