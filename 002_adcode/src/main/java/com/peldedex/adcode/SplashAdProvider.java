package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;

import java.lang.reflect.Method;

/**
 * Loads a splash ad through JADSplash and forwards its callbacks to SplashAdCallback.
 */
public class SplashAdProvider extends BaseAdapter2 {

    public JADSplash splashAd;

    @Override
    public Object getAdObject() {
        return this.splashAd;
    }


    public SplashAdProvider(Context context, AdInfo adData, AdConfig2 listener, SplashAdCallback callbackHolder) {
        super(context, adData, listener, callbackHolder);
    }

    @Override
    public void load() {
        ViewUtils.preloadSlot(context, adData.title, adData.subTitle);
        // Integer division to whole seconds, so any timeout under 1000 ms gives 0 and falls back
        // to 3.5 s.
        float tolerateTime = this.adData.defaultTimeout / 1000L;

        if (tolerateTime < 1.0F) {
            tolerateTime = 3.5F;
        }

        JADSlot.Builder builder = (new JADSlot.Builder())
                .setSlotID(adData.codeId).setTolerateTime((float)tolerateTime)
                .setSkipTime((int) 5);

        try {
            String openType = this.adData.openType;
            // Unknown or empty openType keeps the default value 2.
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

            // Set by reflection so a library without setSplashClickAreaType still loads; any
            // failure is ignored.
            Class JADSlotClazz = Class.forName("com.jd.ad.sdk.dl.model.JADSlot$Builder");
            Method method = JADSlotClazz.getDeclaredMethod("setSplashClickAreaType", Integer.TYPE);
            if (method != null) {
                method.invoke(builder, jdOpenType);
            }
        } catch (Throwable e) {
        }

        float width;
        float height;
        // The size comes from the host view in dp when there is one, otherwise from the configured
        // scales.
        if (this.getView() != null) {
            width = ViewUtils.toDp(this.context, this.getView().getWidth());
            height = ViewUtils.toDp(this.context, this.getView().getHeight());
        } else {
            width = this.adData.widthScale;
            height = this.adData.heightScale;
        }

        // A zero or negative dimension uses the full screen size in dp.
        if (width > 0.0F && height > 0.0F) {
            builder.setSize(width, height);
        } else {
            int screenWidth = DeviceInfo2.getScreenWidth(this.context);
            int screenHeight = DeviceInfo2.getScreenHeight(this.context);
            width = ViewUtils.toDp(this.context, screenWidth);
            height = ViewUtils.toDp(this.context, screenHeight);
            builder.setSize(width, height);
        }

        JADSlot slot = builder.build();
        this.splashAd = new JADSplash(this.context, slot);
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
            if (listener != null && view != null) {
                // Load is reported only after render succeeds with a non-null view.
                SplashAdProvider.this.adView = view;
                ((SplashAdCallback) listener).onAdLoad(SplashAdProvider.this);
            }
        }

        @Override
        public void onRenderFailure(int errorCode, String msg) {
            if (listener != null) {
                ((SplashAdCallback) listener).onError(14, errorCode, AdErrorCode.SDK_NO_AD_MATCH.message);
            }

        }

        @Override
        public void onLoadSuccess() {


        }

        @Override
        public void onLoadFailure(int errorCode, String msg) {
            if (listener != null) {
                ((SplashAdCallback) listener).onError(14, errorCode, String.valueOf(msg));
            }

        }

        @Override
        public void onClick() {
            if (listener != null) {
                ((SplashAdCallback) listener).onAdClicked();
            }

        }

        @Override
        public void onExposure() {
            if (listener != null) {
                ((SplashAdCallback) listener).onAdShow();
                ((SplashAdCallback) listener).onAdExposure();
            }

        }

        @Override
        public void onClose() {
            if (listener != null) {
                ((SplashAdCallback) listener).onAdDismiss();
            }

        }
    }
}
