package com.peldedex.adcode;

import java.util.List;

/**
 * Feed ad callbacks that add load and close events on top of AdCallback.
 */
public interface FeedAdListener extends AdCallback {
    void onLoad(AbstractFeedAd feedAd, List<NativeAdData3> ads);

    /** An item was clicked. */
    void onAdLoaded(NativeAdData3 ad);

    /** An item was shown (exposed). */
    void onAdClosed(NativeAdData3 ad);
}
