// Stand-in for the Baidu ad SDK's BiddingListener: told the result of a bidding win or loss report.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String message, HashMap<String, Object> extraData);
}
