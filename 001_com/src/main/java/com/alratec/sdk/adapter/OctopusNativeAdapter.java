/*
 * Adapts the Octopus native ad to the AnyThink custom native adapter, for both plain loads and
 * client-side (C2S) bidding. loadCustomNetworkAd reads slot_id, app_id and render from
 * serverExtra. It then initializes the shared OctopusSdkInitializer and, on success, builds and
 * loads a NativeAd in requestAd. Each loaded response is wrapped in an OctopusNativeAdAdapter
 * along with the NativeAd and the isExpress flag. The wrapper goes to biddingListener in bidding
 * mode or to mLoadListener otherwise. destory releases both the NativeAd and the last response.
 */
package com.alratec.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.alratec.ad.NativeAd;
import com.alratec.ad.NativeAdListener;
import com.alratec.ad.NativeAdResponse;

import initializer.OctopusSdkInitializer;

import ad.octopus.OctopusNativeAdAdapter;

import java.util.Map;
import java.util.UUID;

public final class OctopusNativeAdapter extends CustomNativeAdapter {

    private static final String TAG = "OctopusSplashAdapter";

    private String placementId;

    private NativeAd nativeAd;
    /**
     * Holds the last response delivered to onAdLoaded so that destory can release it.
     */
    private NativeAdResponse adResponse;
    private ATBiddingListener biddingListener;
    /**
     * Render mode derived from serverExtra and passed into every wrapper built from a load.
     */
    private boolean isExpress;
    private boolean isC2SBidding;

    private void requestAd(Context context, String slotID) {
        nativeAd = new NativeAd(context, slotID, new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                // A null response becomes a load failure with code "0" instead of being wrapped.
                if (nativeAdResponse == null) {
                    loadFailed("0", "nativeAdView == null");
                    return;
                }

                adResponse = nativeAdResponse;
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        // Price example: a getPrice of 250 becomes 2.5, then is multiplied by
                        // a_2.b().c() before being bid in RMB with a random UUID as bid id.
                        double price = (double) nativeAd.getPrice() / 100;
                        String bidId = UUID.randomUUID().toString();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        // In bidding mode the wrapped ad is passed as the second argument of the
                        // bid result.
                        OctopusNativeAdAdapter adAdapter = new OctopusNativeAdAdapter(context, adResponse, isExpress, nativeAd);
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * com.tapsdk.tapad.core.a_2.b().c(), bidId, null, currency), adAdapter);
                    }
                } else {
                    if (mLoadListener != null) {
                        // Outside bidding, the wrapped ad is handed straight to mLoadListener as
                        // the cached ad.
                        OctopusNativeAdAdapter adAdapter = new OctopusNativeAdAdapter(context, adResponse, isExpress, nativeAd);
                        mLoadListener.onAdCacheLoaded(adAdapter);
                    }
                }
            }

            @Override
            public void onAdFailed(int errCode) {
                loadFailed(errCode + "", "load native express failed");
            }
        });
        // Configured before loadAd, so the loaded ad is set to open in the native browser.
        nativeAd.openAdInNativeBrowser(true);
        nativeAd.loadAd();
    }

    @Override
    public String getNetworkName() {
        return "octopus";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.0.0";
    }

    @Override
    public void destory() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The response is released separately from the NativeAd that produced it; either may be
        // null if loading never finished.
        if (adResponse != null) {
            adResponse.destroy();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Sends failures to the mode's listener with an "Octopus " prefix; in bidding mode the code is
     * dropped.
     */
    private void loadFailed(String code, String msg) {
        String errorMsg = "Octopus " + msg;
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(code, errorMsg);
            }
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        if (serverExtra.isEmpty() || !serverExtra.containsKey("slot_id")) {
            loadFailed("", "app_id or placement_id is empty!");
            return;
        }
        String slotId = (String) serverExtra.get("slot_id");
        String appId = (String) serverExtra.get("app_id");
        String render = (String) serverExtra.get("render");
        this.placementId = slotId;
        // A missing render value, an empty one or "0" gives true; any other value, such as "1",
        // gives false.
        isExpress = TextUtils.isEmpty(render) || TextUtils.equals(render, "0");

        // requestAd is reached only through the initializer's onSuccess callback.
        OctopusSdkInitializer.getInstance().init(context, appId, new OctopusSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context, slotId);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag and listener are set before the load begins, because onAdLoaded and loadFailed
        // read them to choose a listener.
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
