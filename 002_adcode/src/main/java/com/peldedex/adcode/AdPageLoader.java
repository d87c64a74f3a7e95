/*
 * Assembles one page of result items from ready ads, walking the ad pools layer by layer through
 * serialIndex. requestAd checks the current layer. When isFinished() is false, it first reuses
 * ready ads from earlier layers and otherwise scans the current layer in slot order. When
 * isFinished() is true, it runs a bidding pass that sorts ready ads into groups and reports losers
 * and not-loaded ads through the shared AdSelector. The status ordinal then either sets
 * fallbackMode and hands the first ad with the first pageSize items to onResultsReady, or moves
 * serialIndex on and calls loadNext. The ads and results lists are filled there and read later by
 * doLoadNext, isAdBlocked and notifyError.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AdPageLoader<A extends ListAdBase, C extends AdCallback, R> extends AdSequenceLoader<A, C> {

    /**
     * Ads chosen by the latest requestAd. Membership in this list, tested by reference in
     * isAdBlocked, is what canFallback, hasAd and doLoadNext depend on.
     */
    public final List<A> ads;
    /**
     * Items gathered from the ads in ads. Each ad adds all of its items, so this can hold more
     * than pageSize; getPageResults trims the view.
     */
    public final List<R> results;
    public int pageSize;
    /**
     * Kept across requests and notifyError calls: it holds the best slotId and requestToken
     * accepted by updateBest and does the loss and unused reporting.
     */
    public final AdSelector<A, R> selector;

    /**
     * pageSize starts at 1 and is replaced only by a value of 1 or more. For example, -3 or 0 give
     * 1, and 5 gives 5. setState receives the ad category.
     */
    public AdPageLoader(Context context, int pageSize, C listener, int adCategory) {
        super(context);
        this.selector = new AdSelector<A, R>();
        this.ads = new ArrayList();
        this.results = new ArrayList();
        this.pageSize = 1;
        if (pageSize >= 1) {
            this.pageSize = pageSize;
        }
        setListener(listener);
        setState(adCategory);
    }

    /** A finished (bidding) layer compares fresh bids, so it takes no cached ad. */
    public boolean isCacheDisabled() {
        return isFinished();
    }

    /**
     * True only while not destroyed and the given ad is, by reference, one of the current ads.
     */
    @Override
    public boolean canFallback(A cacheSlot) {
        return !destroyed && isAdBlocked(cacheSlot);
    }

    /**
     * Same reference-membership test against ads, for callers holding a BaseBiddingAd.
     */
    public boolean hasAd(BaseBiddingAd cacheSlot) {
        return isAdBlocked((A) cacheSlot);
    }

    @Override
    public void onAdDropped(A cacheSlot) {
        A ad = cacheSlot;
    }

    /**
     * Clearing results first keeps items from the previous layer out of the next page; ads is left
     * for requestAd to clear.
     */
    @Override
    public synchronized void loadNext() {
        if (this.results != null) {
            this.results.clear();
        }
        super.loadNext();
    }

    /**
     * Returns a new list of at most pageSize items in their current order. For example, 7 results
     * with pageSize 3 give the first 3, and 2 results give both.
     */
    public List<R> getPageResults() {
        int pageSize = this.pageSize;
        List<R> pageList = new ArrayList<>();
        if (this.results.size() > pageSize) {
            for (int i = 0; i < pageSize; i++) {
                pageList.add(this.results.get(i));
            }
        } else {
            pageList.addAll(this.results);
        }
        return pageList;
    }

    /**
     * Does nothing once fallbackMode is set. total is loadedCount, used as the number of slots to
     * scan in a layer.
     */
    @Override
    public void requestAd(int adSlot, int adCount) {
        if (!this.fallbackMode) {
            int total = this.loadedCount;
            this.ads.clear();
            this.results.clear();
            LoadStatus result;
            // The labelled block lets the earlier-layer reuse path jump straight to the status
            // handling with success.
            collect:
            {
                if (!isFinished()) {
                    try {
                        int lastSerial = this.lastSerialIndex;
                        // Earlier layers are checked only when lastSerialIndex is positive, or
                        // when a request has started and it is at least 0. A started request also
                        // includes the layer at lastSerialIndex, so lastSerialIndex 2 checks
                        // layers 0 to 2 instead of 0 to 1, and 0 checks layer 0.
                        if (lastSerial > 0 || (this.requestStarted && lastSerial >= 0)) {
                            if (this.requestStarted) {
                                lastSerial++;
                            }
                            // The first layer, in index order, with any ready ads wins. Its ads
                            // are sorted by natural order, and whole ads are added until results
                            // reach pageSize, so the last ad can push the count past it.
                            for (int s = 0; s < lastSerial; s++) {
                                AdSlotPool<A> lastCache = getOrCreateCache(s);
                                List<A> successAds = lastCache.getReadyAds();
                                if (successAds != null && successAds.size() > 0) {
                                    // A failing sort is ignored, and the pool's order is used.
                                    try {
                                        Collections.sort(successAds);
                                    } catch (Exception e) {
                                    }
                                    this.results.clear();
                                    this.ads.clear();
                                    Iterator<A> it = successAds.iterator();
                                    while (it.hasNext()) {
                                        A ad = it.next();
                                        this.ads.add(ad);
                                        this.results.addAll(ad.items);
                                        if (this.results.size() >= pageSize) {
                                            break;
                                        }
                                    }
                                    this.results.size();
                                    result = LoadStatus.STATUS_SUCCESS;
                                    break collect;
                                }
                            }
                        }
                    } catch (Exception e2) {
                    }
                    // Reached when no earlier layer had ready ads or that search threw. The
                    // current layer's slots 0 to total-1 are scanned in order.
                    AdSlotPool<A> cache = getOrCreateCache(this.lastSerialIndex);
                    result = LoadStatus.STATUS_EMPTY;
                    // A missing slot gives WAIT. Ready ads are collected until pageSize items or
                    // the last slot, giving SUCCESS. If the last slot is not ready, the result is
                    // SUCCESS when anything was collected and NEXT otherwise. For example, with
                    // total 3, pageSize 2 and only slot 0 ready with 1 item, slot 2 ends the loop
                    // with SUCCESS and 1 item. With total 0 the loop is skipped and EMPTY stays.
                    for (int k = 0; k < total; k++) {
                        A ad = cache.getAd(k);
                        if (ad == null) {
                            result = LoadStatus.STATUS_WAIT;
                            break;
                        }
                        if (ad.isReady()) {
                            this.ads.add(ad);
                            this.results.addAll(ad.items);
                            this.results.size();
                            if (this.results.size() >= pageSize) {
                                result = LoadStatus.STATUS_SUCCESS;
                                break;
                            } else if (k == total - 1) {
                                result = LoadStatus.STATUS_SUCCESS;
                                break;
                            }
                        } else if (k == total - 1) {
                            result = this.results.size() > 0 ? LoadStatus.STATUS_SUCCESS : LoadStatus.STATUS_NEXT;
                            break;
                        }
                    }
                } else if (total == 0) {
                    // In the isFinished() state with no slots there is nothing to compare.
                    result = LoadStatus.STATUS_EMPTY;
                } else {
                    // The bidding pass waits until the pool holds total slots, unless a request
                    // has already started.
                    AdSlotPool<A> biddingCache = getOrCreateCache(this.lastSerialIndex);
                    if (biddingCache.adSlots.size() != total && !this.requestStarted) {
                        result = LoadStatus.STATUS_WAIT;
                    } else {
                        // highestPrice is the running maximum of the truncated priceCpm over
                        // bidding-valid ready ads. The selector's slotId and token change only
                        // when a new maximum appears and updateBest accepts it.
                        int highestPrice = -1;
                        List<A> existingAds = new ArrayList<>();
                        List<A> bidAds = new ArrayList<>();
                        List<A> SDKAds = new ArrayList<>();
                        List<A> partAds = new ArrayList<>();
                        // Each slot is sorted into one group. Not ready goes to existingAds, and
                        // ready but not bidding-valid goes to partAds. Bidding-valid with
                        // getMaxHeight() at least the truncated getBidPrice() goes to SDKAds,
                        // unless an item priced below 1.0 sends it to bidAds; otherwise it goes to
                        // bidAds. Only bidAds and partAds have their timeout cancelled, because
                        // the continue skips that step for SDKAds.
                        for (int slotId = 0; slotId < total; slotId++) {
                            A candidate = biddingCache.getAd(slotId);
                            if (candidate != null) {
                                if (candidate.isReady()) {
                                    // The cast truncates. For example, prices 12.1 and 12.9 both
                                    // become 12, so the second ad does not replace the first.
                                    int price = (int) candidate.adInfo.priceCpm;
                                    int refresh = candidate.getMaxHeight();
                                    if (candidate.isBiddingValid()) {
                                        if (highestPrice < price) {
                                            int ecpm = candidate.getEcpm();
                                            if (this.selector.updateBest(price, ecpm)) {
                                                this.selector.slotId = candidate.slotId;
                                                this.selector.requestToken = candidate.requestToken;
                                                highestPrice = price;
                                            } else {
                                                // highestPrice moves up even when updateBest rejects
                                                // the price, so a later equal price is not offered
                                                // again.
                                                highestPrice = price;
                                            }
                                        }
                                        // refresh holds getMaxHeight(), compared with the bid
                                        // price truncated to int.
                                        if (refresh >= ((int) candidate.getBidPrice())) {
                                            // an item priced below 1.0 keeps the ad in the bidding pool
                                            boolean needFill = true;
                                            if (candidate.items != null && candidate.items.size() > 0) {
                                                Iterator it2 = candidate.items.iterator();
                                                while (true) {
                                                    if (it2.hasNext()) {
                                                        Object item = it2.next();
                                                        if (item != null && (item instanceof AdPrice) && ((AdPrice) item).getPrice() < 1.0d) {
                                                            needFill = false;
                                                            break;
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (needFill) {
                                                SDKAds.add(candidate);
                                                continue;
                                            }
                                        }
                                        bidAds.add(candidate);
                                        candidate.cancelTimeout();
                                    } else {
                                        partAds.add(candidate);
                                        candidate.cancelTimeout();
                                    }
                                } else {
                                    existingAds.add(candidate);
                                    candidate.getMaxWidth();
                                    candidate.getMaxHeight();
                                }
                            }
                        }
                        // Not-ready ads and ready non-bidding ads are reported before any winner
                        // is chosen.
                        this.selector.reportNotLoaded(existingAds);
                        this.selector.reportLosses(partAds, 3);
                        AdSelector<A, R> selector = this.selector;
                        List<A> filteredSDKAds = null;
                        try {
                            // bidAds are kept only when selector.validItemCount finds items in
                            // them. If none qualify, or the filter throws, none of them join
                            // SDKAds.
                            if (bidAds.size() > 0) {
                                List<A> validAds = new ArrayList<>();
                                Iterator it3 = bidAds.iterator();
                                while (it3.hasNext()) {
                                    Object item = it3.next();
                                    if (item != null && (item instanceof AdItemList) && selector.validItemCount((AdItemList) item) > 0) {
                                        validAds.add((A) item);
                                    }
                                }
                                if (validAds.size() > 0) {
                                    bidAds = validAds;
                                } else {
                                    bidAds = null;
                                }
                                filteredSDKAds = bidAds;
                            }
                        } catch (Throwable th) {
                            filteredSDKAds = null;
                        }
                        if (filteredSDKAds != null && filteredSDKAds.size() > 0) {
                            SDKAds.addAll(filteredSDKAds);
                        }
                        // All winners are sorted by natural order and passed to
                        // AdSdkUtils.releaseAds. Every winner then adds itself to ads and all of
                        // its items to results; the page is trimmed later by getPageResults.
                        if (SDKAds.size() > 0) {
                            Collections.sort(SDKAds);
                            AdSdkUtils.releaseAds(SDKAds);
                            for (int index = 0; index < SDKAds.size(); index++) {
                                A selected = SDKAds.get(index);
                                this.ads.add(selected);
                                this.results.addAll(selected.items);
                            }
                            // Winners that carry no items still end as NEXT.
                            if (this.results.size() > 0) {
                                result = LoadStatus.STATUS_SUCCESS;
                            } else {
                                result = LoadStatus.STATUS_NEXT;
                            }
                        } else {
                            result = LoadStatus.STATUS_NEXT;
                        }
                    }
                }
            }
            // Ordinal 1 ends the search: fallbackMode blocks further requestAd work, and
            // onResultsReady is called. Ordinals 2 and 3 cancel the timeout, move to the next
            // layer and reload. Any other ordinal, such as a wait, changes nothing here.
            int ordinal = result.ordinal();
            if (ordinal == 1) {
                this.fallbackMode = true;
                // In the isFinished() state the result items themselves are sorted, with failures
                // ignored, and released before paging.
                if (isFinished()) {
                    List<R> list = this.results;
                    try {
                        Collections.sort((List) list);
                    } catch (Exception e3) {
                    }
                    AdSdkUtils.releaseAds(this.results);
                }
                try {
                    List<A> list2 = this.ads;
                    // An empty ads list passes null as the ad, and exceptions from the subclass
                    // callback are swallowed.
                    onResultsReady(list2 != null && list2.size() > 0 ? this.ads.get(0) : null, getPageResults());
                } catch (Exception e4) {
                }
            } else if (ordinal == 2 || ordinal == 3) {
                cancelTimeout();
                this.serialIndex++;
                loadNext();
            }
        }
    }

    @Override
    public void doLoadNext() {
        if (!isFinished() && this.fallbackMode) {
            try {
                if (this.ads != null && this.ads.size() > 0) {
                    int len = this.ads.size();
                    for (int i = 0; i < len; i++) {
                        A ad = this.ads.get(i);
                        if (ad != null && ad.isReady() && !AdCacheManager.SingletonHolder.instance.isCached(ad) && isAdBlocked(ad)) {
                            cacheAd(ad);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Copies non-null results into an ad whose item list exists, is empty, is a different list and
     * whose adInfo is set; the empty check stops a repeat call from adding them twice.
     * ProgressTracker items are numbered among themselves in order, so tracker, other, tracker
     * gives progress 0 and 1. Separately, every AdListenerHolder result gets its own new AdEvent.
     */
    public final void attachResults(A ad, List<R> results) {
        if (results != null && results.size() > 0) {
            if (results.size() > 0 && ad.items != null && ad.items != results && ad.items.size() == 0 && ad.adInfo != null) {
                int progressIndex = 0;
                for (int i = 0; i < results.size(); i++) {
                    R item = results.get(i);
                    if (item != null) {
                        if (item instanceof ProgressTracker) {
                            ((ProgressTracker) item).setProgress(progressIndex);
                            progressIndex++;
                        }
                        ad.items.add(item);
                    }
                }
            }
            for (R item2 : results) {
                if (item2 != null && (item2 instanceof AdListenerHolder)) {
                    AdEvent event = new AdEvent();
                    ((AdListenerHolder) item2).setAdRequest(event);
                }
            }
        }
    }

    /**
     * Compares by reference. An empty list, or an exception while iterating, gives false.
     */
    public boolean isAdBlocked(A ad) {
        try {
            if (this.ads != null && this.ads.size() > 0) {
                Iterator it = this.ads.iterator();
                while (it.hasNext()) {
                    if (((ListAdBase) it.next()) == ad) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Connects a presenter to this loader: errorCode gets getMaxCount() and bidStatus gets the
     * index. The ad's own adInfo wins over config, and a null ad leaves the handler untouched.
     */
    public void fillLoadParams(A ad, AdInfo config, BaseAdPresenter handler, int index) {
        if (ad != null) {
            ad.errorCode = getMaxCount();
            ad.bidStatus = index;
            AdInfo adData = ad.adInfo;
            AdInfo adConfig = adData != null ? adData : config;
            handler.adData = ad;
            handler.adConfig = adConfig;
            handler.adHolder = this;
            handler.listener = this.listener;
        }
    }

    @Override
    public void notifyError(int why, Rankable bid) {
        try {
            if (isFinished()) {
                int width = -1;
                String slotId = null;
                String requestToken = null;
                int ecpm = -1;
                if (bid != null) {
                    width = (int) bid.getValue();
                    slotId = bid.getToken();
                    requestToken = bid.getAdSource();
                    if (bid instanceof AdPrice) {
                        ecpm = ((AdPrice) bid).getEcpm();
                    }
                }
                // Reason 1 offers the bid to the selector. After fallback it only reports the
                // current results as unused and returns.
                if (why == 1) {
                    if (bid != null && this.selector.updateBest(width, ecpm)) {
                        this.selector.slotId = slotId;
                        this.selector.requestToken = requestToken;
                    }
                    if (this.fallbackMode) {
                        if (this.results != null && this.results.size() > 0) {
                            this.selector.reportUnused(this.results);
                        }
                        return;
                    }
                    // Without fallback, every slot in group cache 0 is reported. Not-ready slots
                    // are reported as not loaded. Bidding-valid slots are reported with reportLoss
                    // at 5, after they may raise the best. Other ready slots go through
                    // reportLosses at 3.
                    SparseArray<AdSlotPool<A>> caches = this.groupCaches;
                    if (caches != null && caches.size() > 0) {
                        AdSlotPool<A> cache = this.groupCaches.get(0);
                        if (cache != null && cache.adSlots.size() > 0) {
                            int len = cache.adSlots.size();
                            if (len > 0) {
                                int i = 0;
                                while (i < len) {
                                    A ad = (A) cache.adSlots.valueAt(i);
                                    if (ad != null) {
                                        if (!ad.isReady()) {
                                            List<A> notLoaded = new ArrayList<>();
                                            notLoaded.add(ad);
                                            this.selector.reportNotLoaded(notLoaded);
                                        } else if (ad.isBiddingValid()) {
                                            // width is a running maximum of getMaxWidth(),
                                            // starting from the bid's value, so only an ad wider
                                            // than everything seen so far is offered to
                                            // updateBest.
                                            if (width < ad.getMaxWidth()) {
                                                width = ad.getMaxWidth();
                                                int adEcpm = ad.getEcpm();
                                                if (this.selector.updateBest(width, adEcpm)) {
                                                    this.selector.slotId = ad.slotId;
                                                    this.selector.requestToken = ad.requestToken;
                                                }
                                            }
                                            this.selector.reportLoss(ad, 5);
                                        } else {
                                            List<A> lostAds = new ArrayList<>();
                                            lostAds.add(ad);
                                            this.selector.reportLosses(lostAds, 3);
                                        }
                                        i++;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                } else if (why == 2 && this.ads != null) {
                    // Reason 2 walks the current ads and raises the best from ready ones wider
                    // than the running maximum.
                    Iterator it = this.ads.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        A ad = (A) ((ListAdBase) it.next());
                        if (ad != null && ad.isReady() && width < ad.getMaxWidth()) {
                            width = ad.getMaxWidth();
                            int adEcpm = ad.getEcpm();
                            if (this.selector.updateBest(width, adEcpm)) {
                                this.selector.slotId = ad.slotId;
                                this.selector.requestToken = ad.requestToken;
                            }
                        }
                        // Inside the loop over ads, the items past the first pageSize are reported
                        // as unused. For example, pageSize 2 with 5 results reports the last 3.
                        List<R> partAds = new ArrayList<>();
                        for (int j = 0; j < this.results.size(); j++) {
                            if (j >= this.pageSize) {
                                partAds.add(this.results.get(j));
                            }
                        }
                        if (partAds.size() > 0) {
                            this.selector.reportUnused(partAds);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Receives the first chosen ad, or null, together with the page trimmed to pageSize once a
     * search succeeds.
     */
    public abstract void onResultsReady(A a, List<R> list);
}
