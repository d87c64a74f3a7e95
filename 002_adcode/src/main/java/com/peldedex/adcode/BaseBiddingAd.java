/*
 * Base class for one ad slot sold by bidding or by waterfall place. It keeps the bid mode and
 * status, works out the price used for ranking, runs the load timeout and reports the bid outcome
 * at most once. Subclasses supply loadImpl and createListener. startLoad first runs an
 * AdConfigLoader while no result has been recorded, and otherwise calls loadImpl directly. The ad
 * is its own timeout Runnable on its handler: run() cancels it and reports "time out" when neither
 * success nor error has been recorded. reset clears listeners and per-load AdInfo fields and
 * returns this; destroy also drops the handler.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBiddingAd<T extends AdCallback> extends AdAdapterBase2<T> implements Rankable, com.peldedex.adsdk.BaseAd, AdPrice, Comparable, Biddable, Runnable {
    /**
     * Copied from AdInfo.getSubType() in the constructor; 1 marks a bidding slot.
     */
    public int biddingMode;
    /**
     * Counts as a won bid only when it equals 2 and biddingMode is 1.
     */
    public int bidStatus;
    /**
     * The code passed to onError when the timeout fires.
     */
    public int errorCode = -1;

    /**
     * Set by the first report call that passes its checks; after that, both report methods do
     * nothing.
     */
    public boolean biddingReported;
    public boolean destroyed;
    public WeakReference<AdCallback> listenerRef;
    public BiddingEventListener eventListener;
    /** Place in the waterfall: the group and the index within it the loader gave this ad. */
    public int groupIndex;
    public int adIndex;

    /** A result (loaded or failed) is already recorded for this ad. */
    public boolean isDelivered() {
        return state != LoadState.NONE;
    }


    @Override
    public void run() {
        // Removing any still-queued copy of this Runnable keeps the timeout from firing a second
        // time.
        cancelTimeout();
        // If a success or error is already recorded, the timeout passes silently.
        if (!isSuccess() && !isError()) {
            AdCallback callback = this.callback;

            if (callback != null) {
                callback.onError(getAdType(), errorCode, "time out " );
            }
        }
    }

    @Override
    public boolean isBiddingSucceeded() {
        return bidStatus == 2 && biddingMode == 1;
    }

    public BaseBiddingAd(Context context, final AdInfo mAdInfo, T adListener) {
        super(context, mAdInfo, adListener);
        // setAdListener may store resolveListener's result instead of adListener, so callback can
        // differ from the argument.
        this.setAdListener(adListener);
        this.biddingMode = -1;
        this.biddingReported = false;
        biddingMode = mAdInfo.getSubType();
    }

    public abstract void loadImpl();

    public abstract AdCallback createListener();

    public AdCallback resolveListener(AdCallback adListener) {
        // Returning null keeps the given listener; an override can return a different listener to
        // use instead.
        return null;
    }


    public final double computeEcpm() {
        double price = 0;
        try {
            if (adInfo.preloaded) {
                // Only preloaded ads get a price here. For example, a bid price of 2000 with
                // selectedIndex 3 gives 2000 * 3 / 1000 = 6.0.
                price = getBidPrice() * adInfo.selectedIndex / 1000.0;
            }
        } catch (Throwable e) {

        }

        // A negative result, a result of at least 1e7, or any exception above yields 0.
        return price < 0 || price >= 1e7 ? 0 : price;
    }

    public boolean isBiddingValid() {
        // Needs a stored CPM below 1e7 and a price of at least 1. A preloaded ad with
        // selectedIndex 0 prices at 0 and fails.
        return adInfo.priceCpm < 1e7 && getPrice() >= 1;
    }

    public boolean isAdDataComplete() {
        AdInfo info = adInfo;
        // Every listed string must be non-empty and every listed number positive; the validity
        // window (isValid) is checked last.
        boolean complete = !TextUtils.isEmpty(info.title)
                && !TextUtils.isEmpty(info.sourceId)
                && !TextUtils.isEmpty(info.codeId)
                && !TextUtils.isEmpty(info.unitId)
                && !TextUtils.isEmpty(info.bidKeyword)
                && !TextUtils.isEmpty(info.sourceAlias)
                && info.defaultTimeout > 0
                && info.adFormat > 0
                && info.sortKey > 0;
        return complete && isValid();
    }

    /**
     * Clears per-load extras and report flags in AdInfo but keeps its ids and prices.
     * setAdListener(null) then installs createListener()'s listener.
     */
    public BaseBiddingAd reset() {
        AdInfo info = adInfo;
        if (info != null) {
            SparseArray<HashMap<String, Object>> extraStore = info.extraStore;
            if (extraStore != null) {
                extraStore.clear();
            }
            Map<String, Object> extraMap = info.extraMap;
            if (extraMap != null) {
                extraMap.clear();
            }
            info.reported = false;
            info.unitKey = null;
        }
        setAdListener(null);
        setActivity((Activity) null);
        eventListener = null;
        return this;
    }

    /**
     * Takes back the pending timeout task (this ad as a Runnable on its handler).
     */
    public void cancelTimeout() {
        // The handler is null after destroy, and then nothing is removed.
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Loaded and still within its validity window: the ad can be handed out.
     */
    public boolean isReady() {
        return isSuccess() && !isExpired();
    }

    /**
     * Past its validity window (isValid); pools drop and destroy expired ads.
     */
    public boolean isExpired() {
        return !isValid();
    }

    public void release() {
        cancelTimeout();
        Handler handler = this.handler;
        if (handler != null) {
            // Removes every pending callback and message, not just the timeout, but keeps the
            // handler, unlike destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reportBiddingSuccess(Map<String, Object> extra) {
        // Both report methods need non-null extras and a won bid. An ad that lost or is not
        // bidding never reports, and whichever of success or fail runs first blocks the other.
        if (!biddingReported && extra != null && isBiddingSucceeded()) {
            biddingReported = true;
            Map<String, Object> result = AdReporter.buildSuccessReport(this, extra);
            // Both operands are evaluated; dispatch needs a listener and a non-null report.
            if ((eventListener != null) & (result != null)) {
                eventListener.dispatch(4001, adInfo, result);
            }
            // reportBiddingWin and reportBiddingLoss are empty here; overrides receive the built
            // report after it is dispatched.
            reportBiddingWin(result);
        }
    }

    @Override
    public void reportBiddingFail(Map<String, Object> extra) {
        if (!biddingReported && extra != null && isBiddingSucceeded()) {
            biddingReported = true;
            Map<String, Object> result = AdReporter.buildFailReport(this, extra);
            // Unlike the success path, the fail report is dispatched even when it is null.
            if (eventListener != null) {
                eventListener.dispatch(4002, adInfo, result);
            }
            reportBiddingLoss(result);
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> extra) {
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extra) {
    }

    public void startLoad() {
        // NONE means no load result yet, so the config step runs first.
        if (state == LoadState.NONE) {
            safeRun(new AdConfigLoader(this));
        } else {
            loadImpl();
        }
    }

    public boolean supportsRefresh() {
        return false;
    }


    public void copyConfig(AdInfo info) {
        AdInfo target = adInfo;
        // If either side is null, nothing is copied.
        if (target == null || info == null) {
            return;
        }
        target.displayMode = info.displayMode;
        target.singleMode = info.singleMode;
        target.slotWidth = info.slotWidth;
        target.slotHeight = info.slotHeight;
        target.widthScale = info.widthScale;
        target.heightScale = info.heightScale;
        target.bidTime = info.bidTime;
        target.openType = info.openType;
        target.frequency = info.frequency;
        target.enabled = info.enabled;
        target.cacheKey = info.cacheKey;
        target.placementId = info.placementId;
        target.slotKey = info.slotKey;
        target.defaultTimeout = info.defaultTimeout;
        target.delayMillis = info.delayMillis;
        target.loadStartTime = info.loadStartTime;
        target.selectedIndex = info.selectedIndex;
        target.preloaded = info.preloaded;
        target.extraArray = info.extraArray;
        // matchSelectedIndex runs once selectedIndex, preloaded and extraArray have been copied.
        target.matchSelectedIndex();
        target.bidRequestId = info.bidRequestId;
        target.bidParam = info.bidParam;
        target.unitTag = info.unitTag;
        target.bidKeyword = info.bidKeyword;
        target.setSource(info.sourceAlias);
        target.unitId = info.unitId;
        target.unitName = info.unitName;
        target.sourceId = info.sourceId;
        // The static AdInfo.sLastSourceName also takes this source id, and that value is shared
        // across all AdInfo objects.
        AdInfo.sLastSourceName = target.sourceId;
        target.priceCpm = info.priceCpm;
        target.extraCode = info.extraCode;
        target.useDeepLink = info.useDeepLink;
        target.biddingInfo = info.biddingInfo;
    }

    public void setAdListener(AdCallback adListener) {
        synchronized (this) {
            synchronized (this) {
                if (adListener != null) {
                    // A non-null listener may be replaced by resolveListener's result. If it is a
                    // download listener, it is also registered as the event listener.
                    AdCallback rewritten = resolveListener(adListener);
                    if (rewritten != null) {
                        this.callback = (T) rewritten;
                    } else {
                        this.callback = (T) adListener;
                    }
                    if (adListener instanceof AdDownloadListener) {
                        setAdEventListener((AdDownloadListener) adListener);
                    }
                } else {
                    // Null clears the event listener and falls back to createListener().
                    setAdEventListener(null);
                    callback = (T) this.createListener();
                }
            }
        }
    }

    public void destroy() {
        // After this, cancelTimeout and release find no handler, and reset has cleared the
        // listeners and AdInfo extras.
        destroyed = true;
        if (listenerRef != null) {
            listenerRef.clear();
        }
        listenerRef = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        reset();
    }

    @Override
    public double getPrice() {
        AdInfo info = adInfo;
        // A preloaded ad prices by computeEcpm; any other ad by its stored CPM.
        if (info.preloaded) {
            return computeEcpm();
        } else {
            return info.priceCpm;
        }
    }

    @Override
    public int getEcpm() {
        // An eCPM is exposed only when the rank (setRank) is 1; otherwise 0. The fraction is cut off by the
        // int cast.
        int sortingValue = adInfo.index;
        boolean enable = sortingValue == 1;
        int result = 0;
        if (enable) {
            result = (int) computeEcpm();
        }
        return result;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // Maps the subclass's bid extras onto the public bidding keys. With no extras (the default
        // null), the bidding map is still added but is empty.
        HashMap<String, Object> ext = new HashMap<>();
        ext.put(AdConstants.KEY_AD_SOURCE, adInfo.sourceAlias);
        Map<String, Object> bidding = getBidExtras();
        HashMap<String, Object> resultBidding = new HashMap<>();
        if (bidding != null) {
            resultBidding.put(AdConstants.BIDDING_ID, bidding.get(AdConstants.BID_EXTRA_ID));
            resultBidding.put(AdConstants.BIDDING_ECPM, bidding.get(AdConstants.BID_EXTRA_ECPM));
            resultBidding.put(AdConstants.BIDDING_CURRENCY, bidding.get(AdConstants.BID_EXTRA_CURRENCY));
            Object price = bidding.get(AdConstants.BID_EXTRA_WIN_PRICE);
            // The win price is preferred, and the plain price is used only when it is missing.
            if (price == null) {
                price = bidding.get(AdConstants.BID_EXTRA_PRICE);
            }
            resultBidding.put(AdConstants.BIDDING_PRICE, price);
            resultBidding.put(AdConstants.BIDDING_REASON, bidding.get(AdConstants.BID_EXTRA_REASON));
            resultBidding.put(AdConstants.BIDDING_ADN, bidding.get(AdConstants.BID_EXTRA_ADN));
        }
        ext.put(AdConstants.KEY_BIDDING_INFO, resultBidding);
        return ext;
    }

    public Map<String, Object> getBidExtras() {
        return null;
    }


    public int getBiddingType() {
        return biddingMode;
    }

    @Override
    public String getToken() {
        return null;
    }

    public String getPlacementId() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public double getValue() {
        return adInfo.priceCpm;
    }

    @Override
    public double getWeight() {
        return adInfo.delayMillis;
    }

    @Override
    public double getBidPrice() {
        return adInfo.priceCpm;
    }

    @Override
    public void setValue(double price) {
        // Only bidding slots take a new price, and negative prices are ignored.
        if (biddingMode == 1 && price >= 0) {
            adInfo.priceCpm = price;
        }
    }

    // higher price sorts first
    @Override
    public int compareTo(Object other) {
        BaseBiddingAd o = (BaseBiddingAd)other;
        // With prices 5.0 and 3.0 the result is -1, so the 5.0 ad sorts first. A null other
        // compares equal, and an object that is not a BaseBiddingAd throws ClassCastException.
        return o != null ? -(Double.compare(getPrice(), o.getPrice())) : 0;
    }

    /** Whether the slot is sold by bidding (biddingMode 1) rather than by its waterfall place. */
    public boolean isBidding() {
        return biddingMode == 1;
    }

    /** The ad's place in its plan (AdInfo.getSortIndex), by which bids of one price are ranked. */
    public int getRank() {
        return adInfo == null ? 0 : adInfo.getSortIndex();
    }
}
