/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import java.util.Map;

public class SplashAd {
    private Map<String, Object> lastBidding;

    public void biddingSuccess(Map<String, Object> info, Object callback) {
        lastBidding = info;
    }

    public void biddingFail(Map<String, Object> info, Object callback) {
        lastBidding = info;
    }

    public Map<String, Object> getLastBidding() {
        return lastBidding;
    }
}
