package com.ap.android.trunk.sdk.core.base.ad;

public abstract class AdBanner extends AdBase {
}
