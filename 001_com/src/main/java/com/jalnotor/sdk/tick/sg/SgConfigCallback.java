/*
 * Last config step: once the SgSdkConfig loads, it starts the ad request with the pull item and
 * PullConfigCallback's context, slot, refresh flag and listener; a failed load ends in
 * listener.failed.
 */
package com.jalnotor.sdk.tick.sg;

import fendevia.config.BookshelfBookItem;
import fendevia.config.SgSdkConfig;

final class SgConfigCallback implements fendevia.loader.SgConfigLoader.Callback {

    final PullConfigCallback pullCallback;
    final BookshelfBookItem item;

    SgConfigCallback(PullConfigCallback pullCallback, BookshelfBookItem item) {
        this.pullCallback = pullCallback;
        this.item = item;
    }

    @Override
    public void onFailed() {
        pullCallback.listener.failed(pullCallback.slotId, null, "no sgsdk config found");
    }

    @Override
    public void onLoaded(SgSdkConfig config) {
        ADLoader.requestAd(pullCallback.context, pullCallback.slotId, item, config,
                pullCallback.refresh, pullCallback.listener);
    }

}
