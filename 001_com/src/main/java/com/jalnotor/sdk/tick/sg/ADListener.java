package com.jalnotor.sdk.tick.sg;

import android.support.annotation.Keep;

/**
 * What ADLoader.loadAD reports: the slot's real placement once its pull config is known, then the
 * ad or why there is none.
 */
@Keep
public interface ADListener {
    void onRealPlacementID(String placementId);

    void success(String slotId, String spullId, ADLoader.AD ad);

    void failed(String slotId, String spullId, String message);
}
