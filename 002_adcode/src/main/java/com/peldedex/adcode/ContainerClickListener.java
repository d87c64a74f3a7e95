package com.peldedex.adcode;

import android.view.View;

/**
 * A click on the ad's container (BaseAdView2.bindClicks): it counts as the ad's click when the ad's play config
 * lets the cover take clicks (skip delay under 100) or the ad has none.
 */
public class ContainerClickListener implements View.OnClickListener {
    public final AdContext owner;

    public ContainerClickListener(AdContext adContext) {
        this.owner = adContext;
    }

    @Override
    public void onClick(View v) {
        AdSlotConfig config = owner.adData.playConfig;
        if (config == null || config.skipDelay < 100) {
            AdContext.handleClick(owner, v);
        }
    }
}
