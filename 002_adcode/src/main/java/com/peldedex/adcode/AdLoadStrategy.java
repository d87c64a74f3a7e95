/*
 * Abstract loader that chooses one ad from layered slot pools and reports how every other
 * candidate fared. requestAd runs in one of two modes, told apart by isFinished(). When it is
 * false, the first ready ad is taken, scanning earlier layers first. When it is true, ready ads
 * with valid bids are compared by price against their weight, and the losers are reported through
 * reporter. Shared state is serialIndex (the current layer), loadedCount (slots per layer),
 * currentAd and fallbackMode. A successful pick sets fallbackMode and displays or caches
 * currentAd. A failed layer increments serialIndex and calls loadNext for the next layer.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分层加载广告的策略：非竞价模式按层取可用广告，竞价模式比价选出最优广告并上报竞价结果
 * @param <A>
 * @param <C>
 */
public abstract class AdLoadStrategy<A extends BaseBiddingAd,C extends AdCallback>
        extends AdSequenceLoader<A,C>{
    //竞价排名结果上报的数据存储容器
    public final AdListReporter<A> reporter = new AdListReporter<>();
    /**
     * The ad picked by requestAd. canFallback and isAdBlocked compare against it by identity, not
     * equality.
     */
    public A currentAd;

    /** The loader's mode (BaseAdManager.MODE_WATERFALL or MODE_BIDDING), also its listener's adType. */
    public final int adType;

    /**
     * The same type value goes to setState, which picks the mode, and to adType.
     */
    public AdLoadStrategy(Context context, C listener, int type) {
        super(context);
        this.setListener(listener);
        this.setState(type);
        this.adType = type;
    }

    /** Bidding compares the bids of freshly loaded ads, so it takes none from AdCacheManager. */
    public boolean isCacheDisabled() {
        return isFinished();
    }

    //检查广告在该加载器内是否可用
    @Override
    public boolean canFallback(A ad) {
        // A destroyed loader never lets any ad fall back, even its own currentAd.
        if (destroyed) return false;
        return currentAd != null && ad == currentAd;
    }

    /**
     * 查找当前可用的广告：找到则展示，否则切换到下一层
     */
    @Override
    public void requestAd(int loadedCount, int totalRequestCount) {
        // Once an ad has been picked, fallbackMode stays true, so later calls return without
        // choosing again.
        if (fallbackMode) return;

        // Uses the field loadedCount as the slot count of the current layer, not the parameter of
        // the same name.
        int layerAdCount = this.loadedCount;
        LoadStatus status;

        // The labeled block lets a hit in an earlier layer skip the current-layer scan with status
        // already set to success.
        findAd:
        {
            if (!isFinished()) {
                // 非竞价模式：先在已加载的层中查找，再按顺序检查当前层
                try {
                    int layers = serialIndex;
                    // When a request has started, the current layer is searched too; for example,
                    // serialIndex 2 scans layers 0 to 2 instead of 0 to 1.
                    if (layers > 0 || requestStarted && layers >= 0) {
                        if (requestStarted) layers++;
                        for (int i = 0; i < layers; i++) {
                            List<A> loadedAds = getOrCreateCache(i).getReadyAds();
                            if (loadedAds != null && loadedAds.size() > 0) {
                                try {
                                    // Sorts by the ads' natural order so the first element is the
                                    // best. If sorting throws, the unsorted first element is still
                                    // taken.
                                    Collections.sort(loadedAds);
                                } catch (Exception e) {}
                                currentAd = loadedAds.get(0);
                                status = LoadStatus.STATUS_SUCCESS;
                                break findAd;
                            }
                        }
                    }
                } catch (Exception e) {}

                AdSlotPool<A> adSlotPool = getOrCreateCache(serialIndex);
                // Stays EMPTY when layerAdCount is 0, because the loop body never runs.
                status = LoadStatus.STATUS_EMPTY;
                for (int i = 0; i < layerAdCount; i++) {
                    A ad = adSlotPool.getAd(i);
                    // A missing slot means that ad is still loading, so the method waits even if a
                    // later slot is ready. For example, slots [loaded-not-ready, null, ready] give
                    // WAIT.
                    if (ad == null) {
                        status = LoadStatus.STATUS_WAIT;
                        break;
                    }
                    if (ad.isReady()) {
                        currentAd = ad;
                        status = LoadStatus.STATUS_SUCCESS;
                        break;
                    }
                    // NEXT is chosen only when every slot is filled and none is ready.
                    if (i == layerAdCount - 1) {
                        status = LoadStatus.STATUS_NEXT;
                        break;
                    }
                }
            } else if (layerAdCount == 0) {
                status = LoadStatus.STATUS_EMPTY;
            } else {
                // 竞价模式：比价选出最优广告
                AdSlotPool<A> adSlotPool = getOrCreateCache(serialIndex);
                // Before the request has started, comparison waits until every expected slot holds
                // an ad.
                if (adSlotPool.adSlots.size() != layerAdCount && !requestStarted) {
                    status = LoadStatus.STATUS_WAIT;
                } else {
                    int newBidding = -1;
                    int indexOf = -1;
                    ArrayList<A> landingList_1 = new ArrayList<>();
                    ArrayList<A> landingList_2 = new ArrayList<>();
                    ArrayList<A> landingList_doing = new ArrayList<>();
                    ArrayList<A> landingList_else = new ArrayList<>();

                    for (int i = 0; i < layerAdCount; i++) {
                        A ad = adSlotPool.getAd(i);
                        if (ad != null) {
                            if (ad.isReady()) {
                                if (ad.isBiddingValid()) {
                                    // The CPM is truncated to an int for comparison and reporting.
                                    // For example, 12.7 counts as 12.
                                    int downladedCount = (int) ad.adInfo.priceCpm;
                                    // The strict comparison keeps the earlier slot when two bids
                                    // tie.
                                    if (newBidding < downladedCount) {
                                        newBidding = downladedCount;
                                        indexOf = ad.getRank();
                                    }
                                    // The reporter is told about every valid bid, not only new
                                    // maxima.
                                    reporter.updateBest(downladedCount, ad.getRank(), ad.adInfo.clientMode);
                                    // An ad stays in the running only if its price is non-negative
                                    // and at least its weight. For example, price 5.0 with weight
                                    // 3 qualifies, but with weight 8 it goes to type 1.
                                    if (ad.adInfo.priceCpm >= 0 && ad.adInfo.priceCpm >= ad.getWeight()) {
                                        landingList_doing.add(ad);
                                    } else {
                                        landingList_1.add(ad);
                                        double price = ad.adInfo.priceCpm;
                                        double weight = ad.getWeight();
                                        double price2 = ad.getBidPrice();
                                    }
                                } else {
                                    landingList_2.add(ad);
                                    double price = ad.adInfo.priceCpm;
                                    double weight = ad.getWeight();
                                    double price2 = ad.getBidPrice();
                                }
                            } else {
                                landingList_else.add(ad);
                                double price = ad.adInfo.priceCpm;
                            }
                        }
                    }

                    // 数据上报
                    reporter.reportByType(landingList_1, 1);
                    // Reports are sent before the winner is chosen, so these losers are reported
                    // even when nothing qualifies.
                    reporter.reportAll(landingList_else);
                    reporter.reportByType(landingList_2, 3);

                    if (landingList_doing.size() > 0) {
                        Collections.sort(landingList_doing);
                        // The best sorted ad is taken, and the others are released and reported as
                        // type 2 losers.
                        currentAd = landingList_doing.remove(0);
                        AdSdkUtils.releaseAll(landingList_doing);
                        reporter.reportByType(landingList_doing, 2);
                        status = LoadStatus.STATUS_SUCCESS;
                    } else {
                        // With no qualifying bid, this layer is abandoned and the next one is
                        // tried.
                        status = LoadStatus.STATUS_NEXT;
                    }
                }
            }
        }

        // 序号1：展示选中的广告；序号2、3：切换到下一层
        int ordinal = status.ordinal();
        if (ordinal == 1) {
            // Set before displaying, so any later requestAd call returns at once.
            fallbackMode = true;
            try {
                if (groupCaches != null && groupCaches.size() > 0) {
                    int size = groupCaches.size();
                    for (int i = 0; i < size; i++) {
                        AdSlotPool<A> ad = groupCaches.get(i);
                        // Prunes destroyed entries from every layer pool once a pick is made.
                        if (ad != null) ad.removeDestroyed();
                    }
                }
            } catch (Exception e) {}

            try {
                // A destroyed loader keeps the chosen ad through cacheAd instead of showing it.
                // Failures in either call are swallowed.
                if (destroyed) cacheAd(currentAd);
                else displayAd(currentAd);
            } catch (Exception e) {}
        } else if (ordinal == 2 || ordinal == 3) {
            // The timeout is cancelled before serialIndex moves on, and loadNext then requests the
            // next layer.
            cancelTimeout();
            serialIndex++;
            loadNext();
        }
    }

    @Override
    public void doLoadNext() {
        // Only in the first-ready mode is an already chosen ad handed to cacheAd.
        if (!isFinished() && currentAd != null) {
            if (currentAd instanceof BaseBiddingAd) {
                cacheAd(currentAd);
            }
        }
    }


    /**
     * 为广告填充请求信息
     */
    public void prepareRequest(A ad, AdInfo adData, AdAdapterBase request, int action) {
        // Fills a request with the ad, its slot info, this manager and the listener. errorCode
        // holds getMaxCount() and bidStatus holds action. If the ad has no adInfo, adData becomes
        // the slot.
        if (ad == null) return;
        ad.errorCode = getMaxCount();
        ad.bidStatus = action;
        AdInfo slot = ad.adInfo;
        if(slot == null)slot = adData;

        request.ad = ad;
        request.slot = slot;
        request.manager = this;
        request.callback = listener;
    }

    @Override
    public void onAdDropped(A ad) {
        // A dropped ad is reported through reportAll, the same path used for ads that were never
        // ready.
        ArrayList<A> landingList_1 = new ArrayList<>();
        landingList_1.add(ad);
        reporter.reportAll(landingList_1);
    }

    @Override
    public void notifyError(int errorCount, Rankable rank) {
        try {
            // Acts only in the bidding mode, and only when errorCount is 1. Missing rank data
            // leaves -1 for the floor, rank and client mode. The floor is truncated like bids. If
            // an ad was already picked, only currentAd is reported as type 5. Otherwise each ad in
            // layer 0 is reported: ready and valid as 5, ready and invalid as 3, not ready through
            // reportAll. Any Throwable is swallowed.
            if (!isFinished()) return;
            int newFloor = -1;
            int rank2 = -1;
            int adn = -1;
            if (rank != null) {
                newFloor = (int) rank.getValue();
                if (rank instanceof BaseBiddingAd) {
                    rank2 = ((BaseBiddingAd)rank).getRank();
                    adn = ((BaseBiddingAd)rank).adInfo.clientMode;
                }
            }
            if (errorCount == 1) {
                //更新本地最高出价
                reporter.updateBest(newFloor, rank2, adn);
                if (fallbackMode) {
                    if (currentAd != null) {
                        reporter.reportSingle(currentAd,5);
                    }
                } else if (groupCaches != null && groupCaches.size() > 0) {
                    AdSlotPool<A> adSlotPool = groupCaches.get(0);
                    if (adSlotPool != null && adSlotPool.adSlots.size() > 0) {
                        int landingList_size =adSlotPool.adSlots.size();
                        if (landingList_size > 0) {
                            for (int j=0;j<landingList_size;j++) {
                                A ad = adSlotPool.adSlots.valueAt(j);
                                if (ad != null) {
                                    if(ad.isReady()) {
                                        if(ad.isBiddingValid()) {
                                            reporter.reportSingle(ad,5);
                                        }else{
                                            ArrayList<A> landingList_1 = new ArrayList<>();
                                            landingList_1.add(ad);
                                            reporter.reportByType(landingList_1, 3);
                                        }
                                    }else{
                                        ArrayList<A> landingList_1 = new ArrayList<>();
                                        landingList_1.add(ad);
                                        reporter.reportAll(landingList_1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isAdBlocked(A ad) {
        // Same identity test as canFallback but without the destroyed check, so it still answers
        // after destroy.
        return currentAd != null && ad == currentAd;
    }

    /**
     * Called from requestAd with the picked ad only while the loader is not destroyed.
     */
    public abstract void displayAd(A ad);
}
