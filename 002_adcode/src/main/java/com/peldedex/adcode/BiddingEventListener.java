package com.peldedex.adcode;

import java.util.Map;

/**
 * Told of a bidding ad's win (4001) or loss (4002) report with the map that was sent.
 */
public interface BiddingEventListener {
    void dispatch(int event, AdInfo adInfo, Map<String, Object> report);
}
