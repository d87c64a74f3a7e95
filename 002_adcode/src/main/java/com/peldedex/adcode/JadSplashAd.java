/*
 * Splash adapter for the JadSplash SDK. load builds JadPlacementParams from adInfo (tolerate time,
 * a 5 skip time, click area type and size in dp) and starts a JadSplash. JadSplashListener
 * forwards SDK events to the SplashAdCallback. The ad is reported as loaded only once rendering
 * yields a view, and that view is kept in adView.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplashAd extends BaseAdapter2{

    public JadSplash splashAd;

    public JadSplashAd(Context context,AdInfo adInfo, AdConfig2 info,SplashAdCallback callback) {
        super(context,adInfo,info,callback);
    }

    @Override
    public int getAdType() {
        return 14;
    }

    @Override
    public Object getAdData() {
        // Null until load has created the JadSplash.
        return splashAd;
    }

    @Override
    public void load() {
        Context context = appContext;
        ViewUtils.initAdn(14, context, adInfo.title, adInfo.subTitle);
        // defaultTimeout divided by 1000 becomes the tolerate time; for example, 5000 gives 5. A
        // result below 1, such as from a zero timeout, falls back to 3.5.
        float tolerate = adInfo.defaultTimeout / 1000L;
        if(tolerate < 1){
            tolerate = 3.5F;
        }
        JadPlacementParams.Builder builder = new JadPlacementParams.Builder()
                .setPlacementId(adInfo.codeId)
                .setTolerateTime(tolerate)
                .setSkipTime(5);

        try {
            // An empty, "open" or unknown openType gives 2, "close" gives 3 and "openFalse" gives
            // 1. Any error here leaves the builder without an explicit click area type.
            int areaType = 2;
            String openType = adInfo.openType;
            if (!TextUtils.isEmpty(openType)) {
                if (openType.equals("open")) {
                    areaType = 2;
                } else if (openType.equals("close")) {
                    areaType = 3;
                } else if (openType.equals("openFalse")) {
                    areaType = 1;
                }
            }
            builder.setSplashAdClickAreaType(areaType);
        }catch (Throwable e){}
        float adWidth = 0;
        float adHeight = 0;
        // The container's current pixel size is converted to dp. Without a container, widthScale
        // and heightScale are taken as given.
        if (getContainerView() != null) {
            adWidth = ViewUtils.pxToDp(appContext,getContainerView().getWidth());
            adHeight =  ViewUtils.pxToDp(appContext,getContainerView().getHeight());
        } else {
            adWidth = adInfo.widthScale;
            adHeight =  adInfo.heightScale;
        }
        // If either side is not positive, for example a container not yet laid out with width 0,
        // both sides are replaced by the full screen size in dp.
        if (adWidth <= 0 || adHeight <= 0) {
            int width = DeviceInfo2.getScreenWidth(context);
            int height = DeviceInfo2.getScreenHeight(context);
            adWidth = ViewUtils.pxToDp(context,width); // default
            adHeight =  ViewUtils.pxToDp(context,height);
        }
        builder.setSize(adWidth,adHeight);
        JadPlacementParams placementParams = builder.build();
        splashAd = new JadSplash(context, placementParams, new JadSplashListener());
        splashAd.loadAd();
    }


    public class JadSplashListener implements JadListener {

        /**
         * Loading alone reports nothing; onAdLoad waits for onAdRenderSuccess.
         */
        @Override
        public void onAdLoadSuccess() {

        }

        @Override
        public void onAdRenderSuccess(View view) {
            // A render that yields no view is not reported at all, neither as loaded nor as an
            // error.
            if (callback != null&& view != null) {
                adView = view;
                ((SplashAdCallback)callback).onAdLoad(JadSplashAd.this);
            }
        }

        @Override
        public void onAdRenderFailed(int code, String errorMessage) {
            // Both failure callbacks pass the SDK code through but replace its message with the
            // fixed SDK_NO_AD_MATCH message.
            if (callback != null) {
                ((SplashAdCallback)callback).onError(getAdType(), code, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdLoadFailed(int code, String errorMessage) {
            if (callback != null) {
                ((SplashAdCallback)callback).onError(getAdType(), code, AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdExposure() {
            // A single SDK exposure produces two callback events, onAdShow followed by
            // onAdExposure.
            if (callback != null) {
                ((SplashAdCallback)callback).onAdShow();
                ((SplashAdCallback)callback).onAdExposure();
            }
        }

        @Override
        public void onAdDismissed() {
            if (callback != null) {
                ((SplashAdCallback)callback).onAdDismiss();
            }
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                ((SplashAdCallback)callback).onAdClicked();
            }
        }
    }

}
