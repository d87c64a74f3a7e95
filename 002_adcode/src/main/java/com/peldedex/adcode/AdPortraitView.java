package com.peldedex.adcode;

import android.content.Context;

/**
 * The own interstitial's view for the portrait template (201, InterstitialAdController): the card of AdFloatingView
 * across the whole width of the screen.
 */
public class AdPortraitView extends AdFloatingView {
    public AdPortraitView(Context context, ConfigurableLoader loader, AdViewData data) {
        super(context, loader, data);
    }

    @Override
    public int cardWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
