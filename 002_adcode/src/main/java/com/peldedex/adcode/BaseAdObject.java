package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the ad objects handed to the app (AdBase, BaseAdData2, AdDataBase).
 */
public abstract class BaseAdObject {

    /** The extras an ad object hands the app; subclasses add theirs to this map. */
    public Map<String, Object> getExtraInfo() {
        return new HashMap<String, Object>();
    }

    // One item of a loaded ad: the bidding is the loaded ad's (BaseBiddingAd), so an item takes no
    // part in it unless a subclass hands the reports on to its ad.
    public boolean isBiddingValid() {
        return false;
    }

    public void reportBiddingSuccess(Map<String, Object> params) {
    }

    public void reportBiddingFail(Map<String, Object> params) {
    }

    public void reportBiddingWin(Map<String, Object> params) {
    }

    public void reportBiddingLoss(Map<String, Object> params) {
    }
}
