package com.milavex.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * The view of one ad: clicks go through handleClick, which the ad kind checks, and then
 * dispatchAdClick, which tells the click listener the engine set.
 */
public abstract class BaseAdView extends FrameLayout {
    public interface AdClickListener {
        void onAdClick(String portal);
    }

    public MilavexAdUnit adUnit;
    private AdClickListener clickListener;

    public BaseAdView(Context context, MilavexAdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
    }

    public void setAdClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * portal names where the click came from: "1" and the button text for a button, "3" and the
     * button text for a dialog button.
     */
    public abstract void handleClick(String portal);

    public void dispatchAdClick(String portal) {
        if (clickListener != null) {
            clickListener.onAdClick(portal);
        }
    }

    public void handleViewClick(TextView view) {
        handleClick("1" + (view == null ? "" : view.getText()));
    }

    public void release() {
    }
}
