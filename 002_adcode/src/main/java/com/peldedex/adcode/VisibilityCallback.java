package com.peldedex.adcode;

import java.util.List;

/**
 * Renders a DetailPage's trackers into its container once the ad is shown: the ready ones
 * (primary) or the others.
 */
public class VisibilityCallback implements Runnable {
    public final DetailPage owner;
    public final boolean primary;

    public VisibilityCallback(DetailPage owner, boolean primary) {
        this.owner = owner;
        this.primary = primary;
    }

    @Override
    public void run() {
        List<AdRenderer3> trackers = primary ? owner.primaryTrackers : owner.secondaryTrackers;
        if (trackers == null || owner.container == null) {
            return;
        }
        for (AdRenderer3 tracker : trackers) {
            tracker.render(owner.container);
        }
    }
}
