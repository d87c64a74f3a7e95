/*
 * Turns TTNativeAd interaction events into the owning loader's AdLoadListener calls, passing along
 * the wrapper. Both kinds of click become onAdClick and a show becomes onAdExpose, and nothing
 * happens when the owner has no callback.
 */
package com.peldedex.adcode;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

public class NativeAdClickListener implements TTNativeAd.AdInteractionListener {
    public final DrawFeedLoader.DrawFeedAdWrapper adHolder;

    public NativeAdClickListener(DrawFeedLoader.DrawFeedAdWrapper holder) {
        this.adHolder = holder;
    }

    public void onAdClicked(View view, TTNativeAd ad) {
        if (this.adHolder.owner.callback != null) {
            ((AdLoadListener)this.adHolder.owner.callback).onAdClick(this.adHolder);
        }
    }

    public void onAdShow(TTNativeAd ad) {
        if (this.adHolder.owner.callback != null) {
            ((AdLoadListener)this.adHolder.owner.callback).onAdExpose(this.adHolder);
        }
    }

    /**
     * Creative clicks are reported the same way as ordinary clicks, so the listener cannot tell
     * the two apart.
     */
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (this.adHolder.owner.callback != null) {
            ((AdLoadListener)this.adHolder.owner.callback).onAdClick(this.adHolder);
        }
    }
}
