package com.ap.android.trunk.sdk.core.base.ad;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A splash wrapper; the views and timing APAdSplash hands over are kept for the network's show.
 */
public abstract class AdSplash extends AdBase {
    protected View bottomView;
    protected View skipView;
    protected FrameLayout.LayoutParams skipViewParams;
    protected int showInterval;

    /**
     * True when the network shows into a container of the SDK (showAd(ViewGroup)) instead of
     * taking the whole activity.
     */
    public boolean isSeparatedInterface() {
        return false;
    }

    public void onSkipClick() {
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public void setSkipViewPosition(FrameLayout.LayoutParams params) {
        this.skipViewParams = params;
    }

    /** Seconds the splash stays. */
    public void setSplashShowInterval(int seconds) {
        this.showInterval = seconds;
    }
}
