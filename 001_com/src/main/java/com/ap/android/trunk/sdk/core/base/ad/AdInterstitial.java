package com.ap.android.trunk.sdk.core.base.ad;

public abstract class AdInterstitial extends AdBase {
    /** Hides the network's own close button. */
    protected abstract void realDisableX();
}
