package com.peldedex.adcode;

import java.util.ArrayList;

public abstract class AdAdapterBase<F extends AdLoadStrategy, A extends BaseBiddingAd, L extends AdCallback> extends AdStatsReporter implements AdDownloadListener, LoadCallback {

    public F manager;
    public A ad;
    public L callback;
    public AdInfo slot;
    public boolean reported = false;
    public int adType = -1;

    public AdAdapterBase(int adType) {
        this.adType = adType;
    }

    @Override
    public void onEnabledChanged(boolean reported) {
        this.reported = reported;
    }

    public boolean isAdValid() {
        return manager != null && manager.canFallback(ad);
    }

    public void onAdFinished() {
        long duration = System.currentTimeMillis() - createdTime;
        {
            // cache-type ads, or ads that support it, get their eCPM refreshed from the factory
            A currentAd = ad;
            boolean isCache = adType == 2;
            boolean biddingSupport = currentAd != null && currentAd.supportsRefresh();
            if (currentAd != null && (isCache || biddingSupport)) {
                try {
                    final Object adObject = currentAd.getAdData();
                    AdInfo adInfo = currentAd.adInfo;
                    if (adObject != null && adInfo != null) {
                        AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
                        double cpm = 0;
                        try {
                            final AdFactory3 f = registry.getAdapter(adInfo.clientMode);
                            if (f != null) {
                                cpm = f.getECPM(adInfo, adObject);
                            }
                        } catch (Throwable e) {
                        }
                        currentAd.setValue(cpm);
                    }
                } catch (Throwable e) {
                }
            }
        }

        if (manager != null) {
            if (!reported && slot != null && slot.showStartTime <= 0) {
                slot.showStartTime = duration;
            }
            if (!reported)
                reportDuration(AdSdkState.getContext(), slot);
            F currentManager = manager;
            A currentAd = ad;
            if (currentAd != null) {
                currentAd.cancelTimeout();
            }
            if (currentAd != null) {
                currentAd.release();
            }
            synchronized (currentManager.lock) {

                if (currentManager.started) {
                    if (currentManager.fallbackMode) {
                        currentManager.deliverFallbackAd(currentAd);
                    } else {
                        currentManager.deliverAd(currentAd);
                    }
                    currentManager.clearShownCaches();
                    if (currentManager.isFinished() && currentAd != null) {
                        if (currentAd.isBiddingValid()) {
                            currentManager.reporter.updateBest((int) currentAd.adInfo.priceCpm, currentAd.getRank(), currentAd.adInfo.clientMode);
                            currentManager.reporter.reportSingle(currentAd, 4);
                        } else {
                            final ArrayList shownList = new ArrayList();
                            shownList.add(currentAd);
                            currentManager.reporter.reportByType(shownList, 3);
                        }
                    }
                } else {
                    if (!currentManager.fallbackMode && currentAd != null) {
                        final int index = currentAd.groupIndex;
                        final int position = currentAd.adIndex;
                        if (!currentAd.isExpired()) {
                            currentAd.state = AdAdapterBase2.LoadState.SUCCESS;
                            currentManager.getOrCreateCache(index).adSlots.put(position, currentAd);
                        }
                        currentManager.requestAd(index, position);
                    }
                    if (currentManager.fallbackMode) {
                        currentManager.deliverFallbackAd(currentAd);
                        currentManager.clearShownCaches();
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String extra) {
        if (isAdValid()) {
            reportLoadStart(AdSdkState.getContext(), slot);
        }
    }


    @Override
    public void onInstalled(String packageName, String extra) {
        if (isAdValid()) {
            reportShowStart(AdSdkState.getContext(), slot);
        }
    }

    public void reportFailure(int errcode, int errSubCode, String message) {
        if (manager != null) {
            if (!reported) {
                reportResult(AdSdkState.getContext(), slot, String.valueOf(errSubCode), message);
            }
            manager.onAdError(ad, errcode, errSubCode, message);
        }
    }
}
