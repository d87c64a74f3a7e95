/*
 * Bidding contract for an ad source: one validity check and four reporting hooks, each taking a
 * parameter map.
 */
package com.peldedex.adcode;

import java.util.Map;

 public interface AdSource {
      boolean isBiddingValid();

     void reportBiddingSuccess(Map<String, Object> params);

     void reportBiddingFail(Map<String, Object> params);

     void reportBiddingWin(Map<String, Object> params);

     void reportBiddingLoss(Map<String, Object> params);
 }
