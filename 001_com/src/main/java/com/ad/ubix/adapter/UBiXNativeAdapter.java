/*
 * Adapts UBiX native ads to AnyThink's custom native contract, in either express or self-rendered
 * form. loadCustomNetworkAd reads slot_id and the render flag and initialises the UBiX SDK; on
 * success, requestNative picks requestExpressAd or requestNativeAd based on isExpress. Each path
 * keeps the first ad returned, wraps it in a UBiXNativeAdHolder, and hands that holder either to
 * the C2S bidding listener with a price or to mLoadListener, as isC2SBidding chooses. destory
 * releases whichever response is held.
 */
package com.ad.ubix.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.tapsdk.tapad.core.a_2;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdLoadCallbackListener;
import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.manager.UBiXAdManager;
import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXNativeAdListener;
import com.ubix.ssp.open.nativee.UBiXNativeManager;
import com.ubix.ssp.open.nativee.express.NativeExpressAd;
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressAdListener;
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressManager;

import ubixhelper.UBiXSdkManager;

import ubixnative.UBiXNativeAdHolder;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 这里展示是 Native Adapater
 * This is a Native Adapater
 **/
public class UBiXNativeAdapter extends CustomNativeAdapter {
    private static final String TAG = "UBiXNativeAdapter";
    //必要参数
    private String placementId;
    /**
     * Decided per load from the render extra; it selects the express path in requestNative.
     */
    private boolean isExpress;

    /**
     * Each load fills only the field of the path it took, and destory checks both.
     */
    private NativeAd nativeResponse;
    private NativeExpressAd expressResponse;

    /**
     * Reports a failure, prefixed with the network name, to the bidding or load listener that
     * matches the mode; if that listener is null, nothing is reported.
     */
    private void loadFailed(String errorCode, String errorMsg) {
        String msg = "UBiX " + errorMsg;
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
     * Must run after loadCustomNetworkAd has set isExpress and placementId, which is why it is
     * only called from the init success callback.
     */
    private void requestNative(Context context) {
        if (isExpress) {
            requestExpressAd(context);
        } else {
            requestNativeAd(context);
        }
    }

    private void requestNativeAd(Context context) {
        UBiXNativeManager gdtAd = UBiXAdManager.createNativeAd();
        gdtAd.loadNativeAd(context, placementId, new UBiXNativeAdListener() {
            @Override
            public void onAdLoadSucceed(List<NativeAd> list) {
                // Only the first ad in the list is used; a null or empty list fails the load.
                if (list != null && !list.isEmpty()) {
                    nativeResponse = list.get(0);
                    // A null first element fails the load instead of being wrapped in a holder.
                    if (nativeResponse == null) {
                        loadFailed("", "NativeExpressAd == null");
                        return;
                    }
                    if (isC2SBidding) {
                        if (biddingListener != null) {
                            // The price is getPrice divided by 100.0 and then multiplied by
                            // a_2.b().c(), so 400 gives 4.0 before that scaling; the holder
                            // travels with the bid as the cached ad.
                            double price = nativeResponse.getPrice() / 100.0;
                            String token = UUID.randomUUID().toString();
                            UBiXNativeAdHolder mainitorHolder = new UBiXNativeAdHolder(context, nativeResponse);
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * a_2.b().c(), token,
                                    null, ATAdConst.CURRENCY.RMB), mainitorHolder);
                        }
                    } else {
                        // Outside bidding, the same kind of holder is delivered through
                        // onAdCacheLoaded, and only when mLoadListener exists.
                        if (mLoadListener != null) {
                            UBiXNativeAdHolder mainitorHolder = new UBiXNativeAdHolder(context, nativeResponse);
                            mLoadListener.onAdCacheLoaded(mainitorHolder);
                        }
                    }
                } else {
                    loadFailed("", "ExpressResponse返回list为空");
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                loadFailed(adError.getErrorCode() + "", adError.getErrorMessage());
            }
        });
        gdtAd.loadAd(1);
    }

    private void requestExpressAd(Context context) {
        final UBiXNativeExpressManager nativeExpressAd = UBiXAdManager.createNativeExpressAd();
        AdSize adSize = new AdSize(-1, -2);
        nativeExpressAd.loadNativeExpressAd(context, placementId, adSize, new UBiXNativeExpressAdListener() {
            @Override
            public void onAdLoadSucceed(List<NativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Same first-element rule as the self-rendered path, and the result is kept in
                    // expressResponse for destory.
                    expressResponse = list.get(0);
                    if (expressResponse == null) {
                        loadFailed("", "NativeExpressAd == null");
                        return;
                    }
                    // An express ad whose getNativeExpressView is null fails here with code 0
                    // rather than being delivered.
                    if (expressResponse.getNativeExpressView() == null) {
                        loadFailed("0", "expressAdView == null");
                        return;
                    }
                    if (isC2SBidding) {
                        if (biddingListener != null) {
                            // This path scales by a fixed 0.78 instead of a_2.b().c(): a getPrice
                            // of 500 gives 5.0 and a bid of 3.9.
                            double price = expressResponse.getPrice() / 100.0;
                            String token = UUID.randomUUID().toString();
                            UBiXNativeAdHolder mainitorHolder = new UBiXNativeAdHolder(context, expressResponse);
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * 0.78, token,
                                    null, ATAdConst.CURRENCY.RMB), mainitorHolder);
                        }
                    } else {
                        if (mLoadListener != null) {
                            UBiXNativeAdHolder mainitorHolder = new UBiXNativeAdHolder(context, expressResponse);
                            mLoadListener.onAdCacheLoaded(mainitorHolder);
                        }
                    }
                } else {
                    loadFailed("", "ExpressResponse返回list为空");
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                loadFailed(adError.getErrorCode() + "", adError.getErrorMessage());
            }

        });
        nativeExpressAd.loadAd(1);
    }

    @Override
    public void destory() {
        // Listeners are detached before each destroy call, and the fields are nulled, so a
        // repeated destory call skips them.
        if (expressResponse != null) {
            expressResponse.setNativeExpressVideoListener(null);
            expressResponse.destroy();
            expressResponse = null;
        }
        if (nativeResponse != null) {
            nativeResponse.setDownloadListener(null);
            nativeResponse.destroy();
            nativeResponse = null;
        }
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {

        // Only slot_id is required; a missing app_id reaches init as null.
        if (serviceExtras.isEmpty() || !serviceExtras.containsKey("slot_id")) {
            loadFailed("", "placementId or appId is null");
            return;
        }
        placementId = (String) serviceExtras.get("slot_id");
        String renderType = (String) serviceExtras.get("render");
        // A null, empty or "0" value selects express; any other value, such as "1", selects the
        // self-rendered native path.
        isExpress = TextUtils.isEmpty(renderType) || TextUtils.equals(renderType, "0");
        String appId = (String) serviceExtras.get("app_id");
        // The request happens only after the SDK reports successful init; init errors are routed
        // through loadFailed.
        UBiXSdkManager.getInstance().init(context, appId, new AdLoadCallbackListener() {
            @Override
            public void onSuccess() {
                requestNative(context);
            }

            @Override
            public void onError(AdError adError) {
                loadFailed(adError.getErrorCode() + "", adError.getErrorMessage());
            }
        });
    }


    @Override
    public String getNetworkName() {
        return "UBiX";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.1.0";
    }

    // c2s bidding support
    private ATBiddingListener biddingListener;
    /**
     * Set by startBiddingRequest and never reset, so all results on this instance go to
     * biddingListener once it is true.
     */
    private boolean isC2SBidding;

    /**
     * Sets the bidding mode and listener before the normal load, so the wrapped holder and price
     * reach biddingListener; it returns true immediately.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
        return true;
    }
}
