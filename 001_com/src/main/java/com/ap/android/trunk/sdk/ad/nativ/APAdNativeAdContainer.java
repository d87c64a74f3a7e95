package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a native ad is bound to: the network watches it for the ad's show and its clickable
 * views for clicks.
 */
public class APAdNativeAdContainer extends FrameLayout {

    public APAdNativeAdContainer(Context context) {
        super(context);
    }
}
