/*
 * Second step of an ad load: on a loaded pull config it reports the real placement ID, then loads
 * the SgSdkConfig under the key slotId + placementId, e.g. "s1" and "p9" give "s1p9". It hands
 * itself to SgConfigCallback so the listener, context, slot and refresh flag reach requestAd.
 */
package com.jalnotor.sdk.tick.sg;

import android.content.Context;

import fendevia.config.BookshelfBookItem;

final class PullConfigCallback implements fendevia.loader.ConfigLoader.Callback {

    final ADListener listener;
    final Context context;
    final String slotId;
    final boolean refresh;

    PullConfigCallback(ADListener listener, Context context, String slotId, boolean refresh) {
        this.listener = listener;
        this.context = context;
        this.slotId = slotId;
        this.refresh = refresh;
    }

    @Override
    public void onFailed() {
        listener.failed(slotId, null, "no spull config found");
    }

    @Override
    public void onLoaded(fendevia.config.PullConfig pullConfig) {
        BookshelfBookItem item = (BookshelfBookItem) pullConfig;

        if (listener != null){
            listener.onRealPlacementID(item.placementId);
        }

        new fendevia.loader.SgConfigLoader(context, slotId + item.placementId, true, item)
                .load(false, new SgConfigCallback(this, item));
    }


}
