package com.peldedex.adcode;

import android.view.View;

/**
 * The own banner's close button (LayoutTask): the banner's listener hears it as its close button.
 */
public class BannerCloseListener implements View.OnClickListener {
    public final AdBannerView adView;

    public BannerCloseListener(AdBannerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        ViewInteractionListener listener = adView.getViewInteractionListener();
        if (listener != null) {
            listener.onCloseClicked();
        }
    }
}
