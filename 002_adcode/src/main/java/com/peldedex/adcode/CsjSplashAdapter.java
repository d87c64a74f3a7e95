/*
 * Loads and shows a CSJ splash ad. load sizes an AdSlot from adInfo and passes it to loadSplashAd,
 * which calls the SDK's CSJ splash API; if that call throws, it retries through the
 * SplashAdListener API with a reflective proxy. On render success, SplashLoadCallback keeps the ad
 * and its view, attaches the interaction and download listeners, and reports the adapter as
 * loaded. Interaction, close and error events go to the SplashAdCallback, and finished and
 * installed downloads go to adListener.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CsjSplashAdapter extends BaseAdapter2 {
    public CSJSplashAd splashAd;
    public boolean rendered = false;
    public Object fallbackAd;
    @Override
    public Object getAdData() {
        // rendered becomes true as soon as the direct SDK call returns without throwing, even
        // before rendering, so only the reflective path leaves it false and makes this return
        // fallbackAd.
        return rendered ? splashAd : fallbackAd;
    }
    public CsjSplashAdapter(Context context, AdInfo adData, AdConfig2 adConfig, SplashAdCallback callback) {
        super(context, adData, adConfig, callback);
    }
    @Override
    public void load() {
        // Ad network id 3 matches getAdType.
        ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);
        // An activity context is preferred for creating the native loader; the application context
        // is used when no activity is available.
        Context ctx = getActivity();
        if (ctx == null) {
            ctx = appContext;
        }

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ctx);
        int width = adInfo.slotWidth;
        int height = adInfo.slotHeight;
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Express width is widthScale when positive, otherwise the screen width in dp: 1080 pixels
        // at density 3.0 gives 360. Express height falls back to 0 when heightScale is not
        // positive.
        float expressWidth = adInfo.widthScale > 0 ? adInfo.widthScale : (metrics.widthPixels / metrics.density);
        float expressHeight = adInfo.heightScale > 0 ? adInfo.heightScale : 0f;
        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(expressWidth, expressHeight);
        loadSplashAd(adNative, slotBuilder);
    }

    public void loadSplashAd(TTAdNative adNative, AdSlot.Builder slotBuilder) {
        try {
            SplashLoadCallback callback = new SplashLoadCallback();
            // defaultTimeout is truncated to int for the SDK's timeout argument.
            adNative.loadSplashAd(slotBuilder.build(), callback, (int) adInfo.defaultTimeout);
            rendered = true;
            return;
        } catch (Throwable ignored) {
        }

        // Fall back to the reflective SplashAdListener API when the CSJ splash call fails.
        SplashLoadRequest pl = new SplashLoadRequest(getAdType(), (SplashAdCallback) callback, adListener) {
        };
        int timeout = (int) adInfo.defaultTimeout;

        try {
            Class<?> splashListenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$SplashAdListener");
            AdListenerProxy handler = new AdListenerProxy(pl.adType, pl.loader);
            // If the proxy cannot be created, the empty string stays as the listener argument;
            // invoke then rejects it, and the catch below reports the failure.
            Object proxy = "";
            try {
                proxy = Proxy.newProxyInstance(splashListenerClass.getClassLoader(), new Class[]{splashListenerClass}, handler);
            } catch (Throwable ignored) {
            }

            Class<?>[] paramTypes = new Class[]{AdSlot.class, splashListenerClass, int.class};
            Object[] args = new Object[]{slotBuilder.build(), proxy, timeout};
            // getDeclaredMethod only sees methods declared on the runtime class itself, not
            // inherited ones. Any failure here is reported to the callback as a load error.
            Method loadMethod = adNative.getClass().getDeclaredMethod("loadSplashAd", paramTypes);
            loadMethod.invoke(adNative, args);
        } catch (Throwable e) {
            // The error is reported with code -1 and the exception text in the message.
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(), -1, "load fail " + e);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (callbackHolder != null) {
            callbackHolder.getClass();
        }
    }
    /**
     * Only onSplashRenderSuccess publishes the ad. Both load-success callbacks do nothing, so the
     * callback hears nothing until rendering finishes.
     */
    public class SplashLoadCallback implements TTAdNative.CSJSplashAdListener {
        public void onSplashLoadSuccess() {
        }

        public void onSplashLoadSuccess(CSJSplashAd splashAd1) {
        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd splashAd1) {
            if (splashAd1 == null) {
                return;
            }
            splashAd = splashAd1;
            splashAd.setSplashAdListener(new SplashInteractionListener());
            splashAd.setDownloadListener(new AppDownloadForwarder());

            View view = null;
            if (splashAd != null) {
                view = splashAd.getSplashView();
            }
            // adView keeps its previous value when the SDK returns no splash view.
            if (view != null) {
                adView = view;
            }
            if (callback != null) {
                ((SplashAdCallback) callback).onAdLoad(CsjSplashAdapter.this);
            }
        }

        @Override
        public void onSplashLoadFail(CSJAdError csjAdError) {
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(), csjAdError.getCode(), csjAdError.getMsg());
            }
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd splashAd1, CSJAdError csjAdError) {
            // A render failure is reported the same way as a load failure, through onError with
            // the SDK's code and message.
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(), csjAdError.getCode(), csjAdError.getMsg());
            }
        }
    }
    /**
     * Maps splash interactions to the callback. A show sends onAdShow followed by onAdExposure, a
     * click sends onAdClicked, and a close sends onAdDismiss whatever the closeCode.
     */
    public class SplashInteractionListener implements CSJSplashAd.SplashAdListener {
        @Override
        public void onSplashAdShow(CSJSplashAd splashAd1) {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdShow();
                ((SplashAdCallback) callback).onAdExposure();
            }
        }

        @Override
        public void onSplashAdClick(CSJSplashAd splashAd1) {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdClicked();
            }
        }

        @Override
        public void onSplashAdClose(CSJSplashAd splashAd1, int closeCode) {
            if (callbackHolder != null) {
                callbackHolder.getClass();
            }
            if (callback != null) {
                ((SplashAdCallback) callback).onAdDismiss();
            }
        }
    }
    /**
     * Forwards only the finished and installed events to adListener. Progress, pause, fail
     * and idle events are dropped.
     */
    public class AppDownloadForwarder implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download events are dropped when no adListener is set.
            if (adListener != null) {
                adListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (adListener != null) {
                adListener.onInstalled(fileName, appName);
            }
        }
    }

    @Override
    public int getInteractionType() {
        Object ad = getAdData();
        // The interaction type is derived from whichever object getAdData returns at the time, so
        // it depends on rendered.
        return AdSdkInitializer3.resolveAdType(ad);
    }

    @Override
    public int getAdType() {
        return 3;
    }
}
