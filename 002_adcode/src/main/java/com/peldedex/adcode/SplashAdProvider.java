/*
 * Splash ad backed by JADSplash: load sets up the SDK, builds a JADSlot with timeout, skip time,
 * click area and size, then loads with SplashListener. The listener stores a rendered view in
 * adView and reports it as loaded. It also maps SDK failures, clicks, exposure and close onto
 * SplashAdCallback, using ad kind 14 for errors.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;

import java.lang.reflect.Method;

public class SplashAdProvider extends BaseAdapter2 {

    public JADSplash splashAd;

    @Override
    public Object getAdData() {
        return this.splashAd;
    }


    public SplashAdProvider(Context context, AdInfo adData, AdConfig2 listener, SplashAdCallback callbackHolder) {
        super(context, adData, listener, callbackHolder);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(19, appContext, adInfo.title, adInfo.subTitle);
        // A defaultTimeout below 1000 gives under one second and falls back to 3.5 seconds; the
        // skip time is fixed at 5.
        float tolerateTime = this.adInfo.defaultTimeout / 1000L;

        if (tolerateTime < 1.0F) {
            tolerateTime = 3.5F;
        }

        JADSlot.Builder builder = (new JADSlot.Builder())
                .setSlotID(adInfo.codeId).setTolerateTime((float)tolerateTime)
                .setSkipTime((int) 5);

        try {
            String openType = this.adInfo.openType;
            // openType maps "open" to 2, "close" to 3 and "openFalse" to 1; empty or other values
            // keep 2.
            int jdOpenType = 2;
            if (!TextUtils.isEmpty(openType)) {
                if (openType.equals("open")) {
                    jdOpenType = 2;
                } else if (openType.equals("close")) {
                    jdOpenType = 3;
                } else if (openType.equals("openFalse")) {
                    jdOpenType = 1;
                }
            }

            // The click-area setter is looked up by reflection. If the Builder lacks
            // setSplashClickAreaType, or any step fails, the error is swallowed and the slot is
            // built without that setting.
            Class JADSlotClazz = Class.forName("com.jd.ad.sdk.dl.model.JADSlot$Builder");
            Method method = JADSlotClazz.getDeclaredMethod("setSplashClickAreaType", Integer.TYPE);
            if (method != null) {
                method.invoke(builder, jdOpenType);
            }
        } catch (Throwable e) {
        }

        float width;
        float height;
        // Size in dp comes from the container view when there is one, else from widthScale and
        // heightScale. If either value is not positive, for example a container not yet laid out,
        // the full screen size converted to dp is used.
        if (this.getContainerView() != null) {
            width = ViewUtils.pxToDp(this.appContext, this.getContainerView().getWidth());
            height = ViewUtils.pxToDp(this.appContext, this.getContainerView().getHeight());
        } else {
            width = this.adInfo.widthScale;
            height = this.adInfo.heightScale;
        }

        if (width > 0.0F && height > 0.0F) {
            builder.setSize(width, height);
        } else {
            int screenWidth = DeviceInfo2.getScreenWidth(this.appContext);
            int screenHeight = DeviceInfo2.getScreenHeight(this.appContext);
            width = ViewUtils.pxToDp(this.appContext, screenWidth);
            height = ViewUtils.pxToDp(this.appContext, screenHeight);
            builder.setSize(width, height);
        }

        JADSlot slot = builder.build();
        this.splashAd = new JADSplash(this.appContext, slot);
        this.splashAd.loadAd(new SplashListener());
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int getAdType() {
        return 19;
    }

    public class SplashListener implements JADSplashListener {
        @Override
        public void onRenderSuccess(View view) {
            // A null view is dropped without any callback, so the caller gets neither a load nor
            // an error.
            if (callback != null && view != null) {
                SplashAdProvider.this.adView = view;
                ((SplashAdCallback) callback).onAdLoad(SplashAdProvider.this);
            }
        }

        @Override
        public void onRenderFailure(int errorCode, String msg) {
            // The SDK message is replaced by the fixed SDK_NO_AD_MATCH message, while load
            // failures keep the SDK text.
            if (callback != null) {
                ((SplashAdCallback) callback).onError(14, errorCode, AdErrorCode.SDK_NO_AD_MATCH.message);
            }

        }

        @Override
        public void onLoadSuccess() {


        }

        @Override
        public void onLoadFailure(int errorCode, String msg) {
            if (callback != null) {
                ((SplashAdCallback) callback).onError(14, errorCode, String.valueOf(msg));
            }

        }

        @Override
        public void onClick() {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdClicked();
            }

        }

        @Override
        public void onExposure() {
            // Exposure fires both onAdShow and onAdExposure, in that order.
            if (callback != null) {
                ((SplashAdCallback) callback).onAdShow();
                ((SplashAdCallback) callback).onAdExposure();
            }

        }

        @Override
        public void onClose() {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdDismiss();
            }

        }
    }
}
