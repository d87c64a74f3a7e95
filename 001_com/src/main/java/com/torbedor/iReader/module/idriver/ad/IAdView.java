package com.torbedor.iReader.module.idriver.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * An ad slot the ad plugin builds for a position (AdProxy.getAdView): the app hands it its extras,
 * asks it to load, sends it commands in a Bundle ("transact_command") and takes the view to place
 * on a page. Implementations are views themselves (the shelf and the reader detach them as such).
 */
public interface IAdView {

    void setExtras(Bundle extras);

    /** Starts loading; false when nothing can be loaded for the slot now. */
    boolean loadAd();

    Bundle transact(Bundle params, Callback callback);

    /** The view to show for a page's ad item (the item and container ids are in params). */
    View getAdView(Bundle params);

    boolean isClickableAd();

    /** Whether the user has gone into the ad (so the splash must not close over it). */
    boolean isEnterAd();

    void cancelAdListener();

    void onDestroy();

    /** The screen the ad asks to open when the splash closes; null for none. */
    Intent getIntent();
}
