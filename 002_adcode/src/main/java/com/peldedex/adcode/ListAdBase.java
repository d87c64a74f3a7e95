/*
 * Base for bidding ads that hold a list of loaded items plus a slot id, a request token and size
 * limits. isAdDataComplete needs the base check and at least one item. isBiddingValid requires
 * both limits below 10000000 and a price of at least 1.0, so a price of 0.5 fails even with small
 * sizes. destroy clears the items after the base cleanup.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  广告信息列表基础类
 */

public abstract class ListAdBase<T extends AdCallback, R> extends BaseBiddingAd<T> implements ValueHolder2, AdItemList<R> {
    public final List<R> items;
    public String slotId;
    public int maxWidth;
    public int maxHeight;
    public String requestToken;

    public ListAdBase(Context context, AdInfo adInfo, final T listener) {
        super(context, adInfo, listener);
        this.items = new ArrayList<>();
    }

    @Override
    public boolean isBiddingValid() {
        return getMaxWidth() < 10000000 && getMaxHeight() < 10000000 && getPrice() >= 1.0;
    }

    @Override
    public boolean isAdDataComplete() {
        if (super.isAdDataComplete()) {
            if (null != this.items && this.items.size() > 0)
                return true;
        }
        return false;
    }

    public int getMaxWidth() {
        // Before bidding succeeds, both width and height come from adInfo.priceCpm cut to an int,
        // so 12.7 gives 12.
        return isBiddingSucceeded() ? maxWidth : (int) adInfo.priceCpm;
    }

    public int getMaxHeight() {
        return isBiddingSucceeded() ? maxHeight : (int) adInfo.priceCpm;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != items) {
            items.clear();
        }
    }

    @Override
    public String getPlacementId() {
        // getPlacementId returns requestToken, while getToken returns slotId.
        return requestToken;
    }

    @Override
    public List<R> getItems() {
        return this.items;
    }

    @Override
    public String getToken() {
        return slotId;
    }

    /**
     * Bidding loss is not reported, and getAdSource always returns null.
     */
    @Override
    public void reportBiddingLoss(Map<String, Object> params) {

    }

    @Override
    public String getAdSource() {
        return null;
    }
}
