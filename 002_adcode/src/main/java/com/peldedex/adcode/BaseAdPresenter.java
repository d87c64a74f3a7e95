/*
 * Turns a finished ad load into delivery. handleLoadResult sorts the returned results and copies
 * ranking data from them onto adData. Then, under the holder's lock, it either delivers the ad and
 * settles bidding wins and losses, or caches the ad and asks the holder for the next slot.
 * Download and install events are reported only when canReport allows it, and errors are passed to
 * the holder. The loaded flag, set through onEnabledChanged, decides whether timing and error
 * stats are sent; adHolder must be set before results arrive for anything to be delivered.
 */
package com.peldedex.adcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseAdPresenter<F extends AdPageLoader<A, L, R>, A extends ListAdBase, L extends AdCallback, R> extends AdStatsReporter implements AdDownloadListener, LoadCallback {
    public boolean bidding;
    public A adData;
    public boolean loaded = false;
    public AdInfo adConfig;
    /**
     * State 2 lets canReport return true without asking the holder; it starts at 1.
     */
    public int state = 1;
    public F adHolder;
    public L listener;
    @Override
    public void onEnabledChanged(boolean loaded) {
        this.loaded = loaded;
    }
    public BaseAdPresenter(boolean bidding) {
        this.bidding = bidding;
    }
    public void handleLoadResult(List<R> results) {
        // Measured first, so the time recorded below is the time since createdTime when the
        // results came in, not including the processing that follows.
        long elapsedTime = System.currentTimeMillis() - createdTime;
        A adComponent = adData;
        if (adComponent != null && results != null) {
            try {
                if (results.size() > 0) {
                    try {
                        // The raw cast lets any element type be sorted. Elements that are not
                        // mutually Comparable throw; that is swallowed and processing goes on with
                        // whatever order the list has.
                        Collections.sort((List) results);
                    } catch (Throwable ignored) {
                    }
                    AdInfo config = adComponent.adInfo;
                    for (R result : results) {
                        if (result == null) {
                            continue;
                        }
                        // In non-bidding mode every Rankable result is overwritten with the
                        // configured priceCpm, so the ranking values read below come from config
                        // rather than from the network.
                        if (!bidding && result instanceof Rankable) {
                            ((Rankable) result).setValue(adComponent.adInfo.priceCpm);
                        }
                        if (config != null && result instanceof ObjectCallback) {
                            ((ObjectCallback) result).onEvent(1, config);
                        }
                    }
                    // The first element is cast to Rankable without a check; if it is not one, the
                    // outer catch swallows the exception and the rest of the ranking step is
                    // skipped.
                    Rankable first = (Rankable) results.get(0);
                    adComponent.slotId = first.getToken();
                    adComponent.requestToken = first.getAdSource();
                    if (bidding) {
                        // Values are truncated to int. For example, sorted values 250.7 first and
                        // 80.2 last give adData value 250, and, when bidding succeeded, maxWidth
                        // 250 and maxHeight 80.
                        int topRank = (int) first.getValue();
                        adComponent.setValue(topRank);
                        if (adComponent.isBiddingSucceeded()) {
                            adComponent.maxWidth = topRank;
                        }
                        Rankable last = (Rankable) results.get(results.size() - 1);
                        int lastRank = (int) last.getValue();
                        if (adComponent.isBiddingSucceeded()) {
                            adComponent.maxHeight = lastRank;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        if (adHolder != null) {
            if (!loaded) {
                AdInfo config = adConfig;
                // showStartTime is stamped only while it is still zero or negative, so a later
                // load does not overwrite the first one.
                if (config != null && config.showStartTime <= 0) {
                    config.showStartTime = elapsedTime;
                }
                reportDuration(AdSdkState.appContext, config);
            }
            F holder = adHolder;
            A ad = adData;
            if (ad != null) {
                ad.cancelTimeout();
            }
            if (results != null) {
                results.size();
            }
            if (ad != null) {
                ad.release();
            }
            // All holder changes below happen under holder.lock, and started chooses between
            // delivering now and caching the ad for later.
            synchronized (holder.lock) {
                if (holder.started) {
                    // ad is dereferenced without a null check in bidding and direct modes. The
                    // isDelivered check keeps an ad from being marked SUCCESS and delivered twice.
                    if (!ad.isDelivered()) {
                        ad.state = AdAdapterBase2.LoadState.SUCCESS;
                        holder.attachResults(ad, results);
                    }
                    // Fallback mode has its own delivery path; clearShownCaches runs after either
                    // path.
                    if (holder.fallbackMode) {
                        holder.deliverFallbackAd(ad);
                    } else {
                        holder.deliverAd(ad);
                    }
                    holder.clearShownCaches();
                    // Once the holder is finished, the ad's outcome is settled. A bidding ad
                    // updates the selector's best price with its configured CPM and eCPM and is
                    // reported with loss code 4. A non-bidding ad is reported in a one-element
                    // list with code 3.
                    if (holder.isFinished()) {
                        if (ad.isBidding()) {
                            boolean isHighest = holder.selector.updateBest((int) ad.adInfo.priceCpm, ad.getEcpm());
                            holder.selector.reportLoss(ad, 4);
                            // Only a bid that the selector reports as the highest copies its
                            // slotId and requestToken onto the selector.
                            if (isHighest) {
                                AdSelector recorder = holder.selector;
                                String slotId = ad.slotId;
                                String requestToken = ad.requestToken;
                                recorder.slotId = slotId;
                                recorder.requestToken = requestToken;
                            }
                        } else {
                            ArrayList loadedAds = new ArrayList<>();
                            loadedAds.add(ad);
                            holder.selector.reportLosses(loadedAds, 3);
                        }
                    }
                } else {
                    // Before the holder starts, a non-fallback ad that is not yet delivered is
                    // stored in its group's cache at its item index, and the holder is then asked
                    // to request that same group and item.
                    if (!holder.fallbackMode && ad != null) {
                        int groupIndex = ad.groupIndex;
                        int itemIndex = ad.adIndex;
                        if (!ad.isDelivered()) {
                            ad.state = AdAdapterBase2.LoadState.SUCCESS;
                            holder.attachResults(ad, results);
                            holder.getOrCreateCache(groupIndex).adSlots.put(itemIndex, ad);
                        }
                        holder.requestAd(groupIndex, itemIndex);
                    }
                    // In fallback mode the ad is delivered at once, even though the holder has not
                    // started.
                    if (holder.fallbackMode) {
                        if (!ad.isDelivered()) {
                            ad.state = AdAdapterBase2.LoadState.SUCCESS;
                            holder.attachResults(ad, results);
                        }
                        holder.deliverFallbackAd(ad);
                        holder.clearShownCaches();
                    }
                }
            }
        }
    }
    /**
     * True when state is 2, or when the holder exists, is not destroyed and reports adData as
     * blocked; a null holder with any other state gives false.
     */
    public boolean canReport() {
        boolean shouldReport = false;
        if (state == 2) {
            shouldReport = true;
        } else {
            F holder = adHolder;
            if (holder != null && !holder.destroyed && holder.isAdBlocked(adData)) {
                shouldReport = true;
            }
        }

        return shouldReport;
    }
    @Override
    public void onDownloadFinished(long i, String s, String s1) {
        // A finished download is reported to the stats reporter as load start.
        if (canReport()) {
            reportLoadStart(AdSdkState.appContext, adConfig);
        }
    }
    @Override
    public void onInstalled(String s, String s1) {
        // An installation is reported as show start.
        if (canReport()) {
            reportShowStart(AdSdkState.appContext, adConfig);
        }
    }
    /**
     * Stats get the error, with its code turned into text, only while loaded is false. The holder
     * is told whenever it is present; with no holder, nothing happens.
     */
    public void reportError(int sourceId, int errorCode, String message) {
        if (adHolder != null) {
            if (!loaded) {
                reportResult(AdSdkState.appContext, adConfig, String.valueOf(errorCode), message);
            }
            adHolder.onAdError(adData, sourceId, errorCode, message);
        }
    }
}
