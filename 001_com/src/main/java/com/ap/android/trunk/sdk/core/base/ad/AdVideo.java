package com.ap.android.trunk.sdk.core.base.ad;

public abstract class AdVideo extends AdBase {
    public abstract boolean isReady();
}
