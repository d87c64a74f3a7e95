package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GDT self-rendered ads for GdtAdFactory.createAd5 (any format but the express one): each loaded
 * NativeUnifiedADData is laid out by an AdViewHolder in a NativeAdContainer and handed to the
 * AdLoadListener as a NativeExpressAd2.
 */
public class NativeAdLoader4 extends BaseAdLoader {

    public NativeAdLoader4(Context context, AdInfo adData, AdLoadListener listener) {
        super(context, adData, listener);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public void load() {
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        new NativeUnifiedAD(appContext, adInfo.codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                if (callback == null) {
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    callback.onError(2, -1003006001, "ads is empty");
                    return;
                }
                requestToken = ViewUtils.attachAd(adInfo, ads.get(0));
                ArrayList<NativeExpressAd2> list = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    list.add(new NativeAdItem(ad));
                }
                callback.onAdsLoad(NativeAdLoader4.this, list);
            }

            @Override
            public void onNoAD(AdError error) {
                if (callback != null) {
                    callback.onError(2, error.getErrorCode(), error.getErrorMsg());
                }
            }
        }).loadData(adInfo.channel);
    }

    /** One ad laid out in its own container; binding it on render makes it report exposure and clicks. */
    public class NativeAdItem extends AdBase implements NativeADEventListener {
        public final NativeUnifiedADData nativeAd;
        public final AdViewHolder adHolder;

        public NativeAdItem(NativeUnifiedADData ad) {
            this.nativeAd = ad;
            adHolder = new AdViewHolder(appContext, 2, new NativeAdContainer(appContext), ad.getImgUrl());
            adHolder.bindText(ad.getTitle(), ad.getDesc(), null);
            ad.setNativeAdEventListener(this);
        }

        @Override
        public void render() {
            List<View> clickViews = new ArrayList<>(adHolder.clickViews);
            clickViews.addAll(adHolder.creativeViews);
            nativeAd.bindAdToView(appContext, (NativeAdContainer) adHolder.container, null, clickViews);
            if (callback != null) {
                callback.onAdRendered(this, adHolder.container);
            }
        }

        @Override
        public View getNativeExpressView() {
            if (expressContainer == null) {
                expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
                });
            }
            return adHolder.container;
        }

        @Override
        public int getInteractionType() {
            return nativeAd.isAppAd() ? 2 : 1;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            SplashBridge.sendWin(nativeAd, map);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            SplashBridge.sendLoss(nativeAd, map);
        }

        @Override
        public void destroy() {
            super.destroy();
            expressContainer = null;
            nativeAd.destroy();
        }

        @Override
        public void onADExposed() {
            if (callback != null) {
                callback.onAdExpose(this);
            }
        }

        @Override
        public void onADClicked() {
            if (callback != null) {
                callback.onAdClick(this);
            }
        }

        @Override
        public void onADError(AdError error) {
            if (callback != null) {
                callback.onAdError(this, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADStatusChanged() {
        }
    }
}
