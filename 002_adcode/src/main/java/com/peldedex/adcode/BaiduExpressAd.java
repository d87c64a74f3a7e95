/*
 * Loads express feed ads through the SDK's BaiduNativeManager and wraps each returned response in
 * a BaiduExpressItem for the caller's AdInteractionListener2. load() builds the request, adding
 * the download confirm policy from BiddingReporter when it is positive. BaiduExpressListener maps
 * the SDK's load, fail and no-ad callbacks onto onAdsLoaded or onError, always with ad type 8.
 * Each item registers itself as its response's interaction and dislike listener and forwards most
 * of those events to the same outer callback. Items share one AdCallbackHolder kept on the outer
 * ad, which getNativeExpressView creates on first use and destroy() resets.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流深度订制广告
 */
public class BaiduExpressAd extends AdContextHolder {
    /**
     * Built once in the constructor from the app context and the ad's code id, and reused by every
     * load() call.
     */
    public final BaiduNativeManager nativeManager;
    /**
     * Shared by all items of this ad. It stays null until an item's getNativeExpressView creates
     * it, and destroying any one item resets it for its siblings too.
     */
    public AdCallbackHolder holder;

    public BaiduExpressAd(Context context, AdInfo info, AdLoadParams params, AdInteractionListener2 callback) {
        super(context, info, params, callback);
        nativeManager = new BaiduNativeManager(this.appContext, info.getCodeId());
    }

    @Override
    public void load() {
        // Any failure while building or sending the request is reported through the error callback.
        try {
            ViewUtils.initAdn(8, appContext, adInfo.title, adInfo.subTitle);
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // A policy of zero or less leaves the builder's default download confirmation in
            // place.
            int mode = BiddingReporter.downloadConfirmPolicy;
            if (mode > 0) {
                builder.downloadAppConfirmPolicy(mode);
            }
            // The app sid is taken from adInfo.title, the same value passed to initAdn above.
            nativeManager.setAppSid(adInfo.title);
            nativeManager.loadExpressAd(builder.build(), new BaiduExpressListener());
        } catch (Throwable e) {
            // With no callback set, the failure is dropped.
            if (callback != null) {
                ((AdInteractionListener2) callback).onError(8, -1003003001, String.valueOf(e));
            }
        }
    }

    @Override
    public int getAdType() {
        return 8;
    }

    public class BaiduExpressListener implements BaiduNativeManager.ExpressAdListener {
        @Override
        public void onNativeLoad(List<ExpressResponse> ads) {
            // A null or empty list is reported as an error, not as an empty success.
            if (ads != null && !ads.isEmpty()) {
                if (callback != null) {
                    List<NativeExpressAd3> list = new ArrayList<>();
                    for (ExpressResponse item : ads) {
                        // Null responses are skipped, so the list passed on can be shorter than
                        // ads. If every entry is null, onAdsLoaded receives an empty list.
                        if (item != null) {
                            BaiduExpressItem ad = new BaiduExpressItem(item);
                            list.add( ad);
                        }
                    }
                    ((AdInteractionListener2) callback).onAdsLoaded(BaiduExpressAd.this, list);
                }
            } else {
                if (callback != null) {
                    ((AdInteractionListener2) callback).onError(8, -1003003001, "ads is empty");
                }
            }
        }

        @Override
        public void onNativeFail(int code, String message) {
            if (callback != null) {
                ((AdInteractionListener2) callback).onError(8, code, message);
            }
        }

        @Override
        public void onNoAd(int i, String s) {
            if (callback != null) {
                String reason = "BD onNoAd reason:" + s;
                ((AdInteractionListener2) callback).onError(8, -1003003001, "ads is empty");
            }
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        /**
         * This overload also carries the failed response, which is ignored; the SDK's code and
         * message are reported as in the two-argument form.
         */
        @Override
        public void onNativeFail(int statusCode, String msg, ExpressResponse sourceAd) {
            if (callback != null) {
                ((AdInteractionListener2) callback).onError(8, statusCode, msg);
            }
        }

        /**
         * Like the two-argument onNoAd, this reports the fixed code -1003003001 and "ads is empty"
         * whatever statusCode and msg are.
         */
        @Override
        public void onNoAd(int statusCode, String msg, ExpressResponse sourceAd) {
            if (callback != null) {
                String reason = "BD onNoAd reason:" + msg;

                ((AdInteractionListener2) callback).onError(8, -1003003001, "ads is empty");
            }
        }
    }

/**
 * Wraps one ExpressResponse. As an inner class it reaches the outer ad's callback, holder,
 * activity, load params and eCPM.
 */
public class BaiduExpressItem extends BaseAdData2 implements ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {
    public final ExpressResponse expressResponse;


    public BaiduExpressItem(ExpressResponse expressResponse) {
        this.expressResponse = expressResponse;
        // The item becomes the response's listener as soon as it is built, so the response's
        // interaction and dislike events reach the methods below.
        expressResponse.setInteractionListener(this);
        expressResponse.setAdDislikeListener(this);
    }

    @Override
    public void render() {
        expressResponse.render();
    }

    @Override
    public void destroy() {
        // Only the shared holder is reset; the wrapped response is left untouched.
        AdCallbackHolder holder = BaiduExpressAd.this.holder;
        if (holder != null) {
            holder.reset();
        }
    }

    @Override
    public View getNativeExpressView() {
        View view = expressResponse.getExpressAdView();
        Activity activity = BaiduExpressAd.this.getActivity();
        // The interaction activity is rebound to the outer ad's current activity on every call,
        // not only the first.
        expressResponse.bindInteractionActivity(activity);
        BaiduExpressAd outer = BaiduExpressAd.this;
        AdLoadParams lp = outer.loadParams;
        // the shared holder is created on first view request
        if (outer.holder == null) {
            outer.holder = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        return view;
    }

    public double getSdkPrice() {
        String price = expressResponse.getECPMLevel();
        // A null or blank level gives 0, and a level of " 12.5 " gives 12.5. A non-numeric level
        // throws NumberFormatException to the caller.
        return price != null && !TextUtils.isEmpty(price.trim()) ? Double.parseDouble(price.trim()) : 0;
    }

    @Override
    public void onAdClick() {
        // This calls getNativeExpressView again, which rebinds the activity and may create the
        // shared holder.
        AdCallback listener = BaiduExpressAd.this.callback;
        if (listener != null) {
            ((AdInteractionListener2) listener).onViewReady(this, getNativeExpressView());
        }
    }

    /** The item's price is that of the ad it came with. */
    @Override
    public int getEcpm() {
        return BaiduExpressAd.this.getEcpm();
    }

    public int getAdType() {
        // The type comes from the item's adType field, not from the fixed 8 the ad reports
        // elsewhere.
        return adType;
    }


    @Override
    public void onAdRenderFail(View view, String dsc, int errorCode) {
        AdCallback listener = BaiduExpressAd.this.callback;
        if (listener != null) {
            ((AdInteractionListener2) listener).onAdClosed(this);
        }
    }

    @Override
    public void onAdExposed() {

        AdCallback listener = BaiduExpressAd.this.callback;
        if (listener != null) {
            ((AdInteractionListener2) listener).onAdShow(this);
        }
    }

    @Override
    public void onAdUnionClick() {
    }


    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        AdCallback listener = BaiduExpressAd.this.callback;
        if (listener != null) {
            ((AdInteractionListener2) listener).onVideoComplete(this);
        }
    }


    @Override
    public void onDislikeItemClick(String s) {
        AdCallbackHolder holder = BaiduExpressAd.this.holder;
        if (holder != null) {
            // The holder is dismissed before the listener is told.
            holder.onAdDismiss();
        }

        AdCallback listener = BaiduExpressAd.this.callback;
        if (listener != null) {
            ((AdInteractionListener2) listener).onAdClicked(this);
        }
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeWindowClose() {

    }
}
}
