package com.peldedex.adcode;

import android.content.Context;

public class ContentAdapter extends AdLoadStrategy {

    public ContentAdapter(Context context, RequestCallback originalCallback, int adType) {
        super(context, originalCallback, adType);
    }

    @Override
    public BaseBiddingAd createAd(Context context, AdInfo adInfo, int groupIndex, int position) {
        RequestCallbackAdapter adapter = new RequestCallbackAdapter(adType);
        BaseAdAdapter baseAd = null;
        AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
        AdFactory3 target = registry.getAdapterFor(adInfo);
        if (target == null) {
            registry.notifyAdResult(adInfo, adapter);
        } else {
            baseAd = target.createContent(context, adInfo, adapter);
        }
        prepareRequest(baseAd, adInfo, adapter, adType);
        return baseAd;
    }

    @Override
    public void displayAd(BaseBiddingAd ad) {
        BaseAdAdapter contentAd = (BaseAdAdapter) ad;
        if (listener != null) {
            ((RequestCallback) listener).onAdContainer(contentAd);
        }
    }

    @Override
    public int getAdType() {
        return -4001001;
    }

    @Override
    public int getMaxCount() {
        return -4001002;
    }
}
