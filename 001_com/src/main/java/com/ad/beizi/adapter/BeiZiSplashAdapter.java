/*
 * Adapts BeiZi splash ads to the AnyThink custom splash adapter contract. A load starts either
 * directly or through startBiddingRequest. It stores the context, reads the slot and app ids and
 * optional size hints, initialises the BeiZi SDK, and creates a SplashAd whose listener forwards
 * load, show, click and close events. The isC2SBidding flag is set before loading and decides
 * where load results go: to the bidding listener as a priced result, or to mLoadListener. isLoaded
 * and splashAd together gate isAdReady, and destory cancels and drops the ad.
 */
package com.ad.beizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.tapsdk.tapad.core.a_2;

import beizihelper.AdUtils;
import beizihelper.BeiZiSdkManager;

import java.util.Map;
import java.util.UUID;

public class BeiZiSplashAdapter extends CustomSplashAdapter {

    /**
     * Kept from loadCustomNetworkAd so that destory can pass it to splashAd.cancel.
     */
    private Context context;
    private SplashAd splashAd;
    private String placementId;
    /**
     * Set true by onAdLoaded and false by onAdFailedToLoad; isAdReady also needs splashAd to be
     * non-null, so destory alone is enough to make the adapter not ready.
     */
    private boolean isLoaded = false;
    /**
     * Size handed to loadAd. It is filled from localExtras and passed through AdUtils.convertSize;
     * without localExtras it keeps its previous value, which is 0 on a fresh instance.
     */
    private int width;
    private int height;
    private static final String TAG = "BeiZiSplashAdapter";
    /**
     * Once startBiddingRequest sets this it is never cleared, so every later result on this
     * instance goes to biddingListener instead of mLoadListener.
     */
    private boolean isC2SBidding;
    /**
     * Bound to the main looper so loadAd runs on the UI thread, whatever thread the load was
     * started from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Routes a failure to the listener that matches the load mode and prefixes the message with
     * the network name; if that listener is null, the failure is dropped silently.
     */
    private void loadFailed(String errorCode, String errorMsg) {
        String msg = "beizi " + errorMsg;
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(errorCode, msg);
            }
        }
    }
    /**
     * Creates the SplashAd with this adapter's listener and mFetchAdTimeout, then posts the loadAd
     * call; width and height are read only when the posted runnable runs.
     */
    private void requestAd(Context context, String placementId) {
        splashAd = new SplashAd(context, null, placementId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoaded = false;
                loadFailed(errorCode + "", "load splash ad failed");
            }

            @Override
            public void onAdShown() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                // Marked ready before reporting, so a caller reacting to the callback already sees
                // isAdReady as true.
                isLoaded = true;
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        double ecpm = splashAd.getECPM();
                        // getECPM is divided by 100, so 350 becomes 3.5; that value is multiplied
                        // by a_2.b().c() and reported in RMB with a fresh random token and no
                        // cached object.
                        double ecpmFormat = ecpm / 100;
                        String token = UUID.randomUUID().toString();
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpmFormat * a_2.b().c(), token,
                                null, ATAdConst.CURRENCY.RMB), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onAdTick(long millisUntilFinished) {

            }
        }, mFetchAdTimeout);
        // loading is started on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // destory may null splashAd before this runnable runs, and this check keeps a
                // cancelled ad from being loaded.
                if (splashAd != null) {
                    splashAd.loadAd(width, height);
                }
            }
        });

    }

    @Override
    public void destory() {
        // Cancelling and nulling the ad makes isAdReady false and turns later show calls into
        // no-ops.
        if (splashAd != null) {
            splashAd.cancel(context);
            splashAd = null;
        }
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdReady() {
        return isLoaded && (splashAd != null);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        this.context = context;
        // Only the presence of slot_id is required; when app_id is absent, null is what reaches
        // the SDK init.
        if (serviceExtras.isEmpty() || !serviceExtras.containsKey("slot_id")) {
            loadFailed("", "app_id or placement_id is empty!");
            return;
        }
        String slotId = (String) serviceExtras.get("slot_id");
        String appId = (String) serviceExtras.get("app_id");
        if (localExtras != null) {
            Integer key_width = (Integer) localExtras.get("key_width");
            Integer key_height = (Integer) localExtras.get("key_height");
            // A missing width falls back to the screen width, and a missing height is derived at
            // 16:9; for example, width 1080 gives 1080 * 16 / 9 = 1920 in integer math.
            if (key_width == null) {
                key_width = AdUtils.getScreenWidth(context.getApplicationContext());
            }

            if (key_height == null) {
                key_height = key_width * 16 / 9;
            }
            width = key_width;
            height = key_height;
            // Conversion happens after the fallback, so a derived 16:9 height comes from the
            // unconverted width.
            width = AdUtils.convertSize(context.getApplicationContext(), width);
            height = AdUtils.convertSize(context.getApplicationContext(), height);
        }


        // Stored before requestAd, which receives this field, and later returned by
        // getNetworkPlacementId.
        this.placementId = slotId;
        BeiZiSdkManager.getInstance().init(context, appId);
        requestAd(context, placementId);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Without a container the ad is reported as not shown rather than displayed; with no ad,
        // nothing happens.
        if (splashAd != null) {
            if (container != null) {
                splashAd.show(container);
            } else {
                splashAd.reportNotShow();
            }
        }
    }


    @Override
    public String getNetworkName() {
        return "beizi";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.1.0";
    }


    // c2s bidding support
    private ATBiddingListener biddingListener;

    /**
     * Sets the bidding mode and listener before delegating to the normal load, so that load's
     * outcome is reported as a bid; it returns true without waiting for that outcome.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
        return true;
    }

}
