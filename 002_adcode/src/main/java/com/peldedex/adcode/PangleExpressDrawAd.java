package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class：穿山甲 信息流广告
 */
public class PangleExpressDrawAd extends BaseAdLoader {
    /**
     * The loader hands the context, ad configuration and result listener to BaseAdLoader. The
     * inner classes read adInfo and listener through that base class.
     */
    public PangleExpressDrawAd(Context context, AdInfo adInfo, AdLoadListener loader) {
        super(context, adInfo, loader);
    }

    @Override
    public int getAdType() {
        // Type code 3 is also the first argument of every listener.onError call made by this
        // loader.
        return 3;
    }

    @Override
    public void load() {
        Context context = getContext();
        // When getContext() returns null, the SDK native is created from the application context.
        // The asset preload and display metrics read the this.context field instead.
        if (context == null) context = appContext;
        ViewUtils.initAdn(3, this.appContext, adInfo.title, adInfo.subTitle);

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);

        DisplayMetrics dm = this.appContext.getResources().getDisplayMetrics();
        // The width is in dp. A positive widthScale is used as given. Otherwise the screen width
        // is used, for example 1080 px at density 3.0 gives 360.
        final float viewWidth = adInfo.widthScale > 0 ? adInfo.widthScale : (float) dm.widthPixels / dm.density;
        // A height of 0 is passed whenever heightScale is not positive.
        final float viewHeight = adInfo.heightScale > 0 ? adInfo.heightScale : 0;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setAdCount(AdSdkUtils.getCountLimit(adInfo))
                .setExpressViewAcceptedSize(viewWidth, viewHeight)
                .setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight)
                .build();
        // Success or failure arrives at ExpressAdLoadListener.
        adNative.loadExpressDrawFeedAd(adSlot, new ExpressAdLoadListener());
    }

    public class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (callback != null) {
                callback.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> data) {
            // A null or empty list is not a success. It is reported as error -1006001001 with "ads
            // is empty".
            if (data != null && !data.isEmpty()) {
                ArrayList<NativeExpressAd2> result = new ArrayList<>();
                for (TTNativeExpressAd nativeAd : data) {
                    // Each SDK ad gets its own holder. The holder registers itself for that ad's
                    // callbacks.
                    NativeExpressAd2 holder = new ExpressAdHolder(nativeAd);
                    result.add(holder);
                }
                if (callback != null) {
                    callback.onAdsLoad(PangleExpressDrawAd.this, result);
                }
            } else if (callback != null) {
                callback.onError(3, -1006001001, "ads is empty");
            }
        }
    }

    public class ExpressAdHolder extends AdBase implements TTNativeExpressAd.ExpressAdInteractionListener
            , TTAppDownloadListener
            , TTNativeExpressAd.ExpressVideoAdListener {
        public final TTNativeExpressAd nativeAd;

        public ExpressAdHolder(TTNativeExpressAd ad) {
            this.nativeAd = ad;
            // Interaction, download and video events all come back to this holder, which forwards
            // them to listener or adListener.
            nativeAd.setExpressInteractionListener(this);
            nativeAd.setDownloadListener(this);
            nativeAd.setVideoAdListener(this);
        }

        @Override
        public int getInteractionType() {
            return AdSdkInitializer3.resolveAdType(nativeAd);
        }

        @Override
        public void render() {
            nativeAd.render();
        }

        @Override
        public View getNativeExpressView() {
            View view = nativeAd.getExpressAdView();
            // The callback holder is created once, on the first view request, and reused
            // afterwards.
            if (expressContainer == null) {
                expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

                });
            }
            return view;
        }

        @Override
        public boolean isValid() {
            // Validity is always reported as true, whatever the SDK ad's state.
            return true;
        }

        @Override
        public void destroy() {
            // Base cleanup runs before the SDK ad is destroyed.
            super.destroy();
            if (expressContainer != null) {
                expressContainer.getClass();
            }
            nativeAd.destroy();
        }

        public int getAdIndex() {
            return adIndex;
        }

        public void onClickRetry() {
            try {
                // only forwarded when the SDK version is above 261
                boolean supported;
                // Any exception while reading CsjSdkVersion.version counts as unsupported. The outer catch
                // also swallows exceptions thrown by the listener.
                try {
                    supported = CsjSdkVersion.version > 261;
                } catch (Exception e) {
                    supported = false;
                }
                if (!supported) return;
                if (callback != null) {
                    callback.onAdClick(this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (callback != null) {
                callback.onAdExpose(this);
            }
        }

        @Override
        public void onAdClicked(View view, int i) {
            if (callback != null) {
                callback.onAdClick(this);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (callback != null) {
                callback.onAdRendered(this, view);
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (callback != null) {
                callback.onAdFailed(this, code, msg);
            }
        }

        /**
         * Idle, active, paused and failed download states are not forwarded. Only finished and
         * installed reach adListener.
         */
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long l, long l1, String s, String s1) {
        }

        @Override
        public void onDownloadPaused(long l, long l1, String s, String s1) {
        }

        @Override
        public void onDownloadFailed(long l, long l1, String s, String s1) {
        }

        @Override
        public void onDownloadFinished(long l, String s, String s1) {
            if (adListener != null) {
                adListener.onDownloadFinished(l, s, s1);
            }
        }

        @Override
        public void onInstalled(String s, String s1) {
            if (adListener != null) {
                adListener.onInstalled(s, s1);
            }
        }

        @Override
        public void onProgressUpdate(long current, long max) {
            // Progress goes to the general listener, not to adListener.
            if (callback != null) {
                callback.onDurationUpdate(this, current, max);
            }
        }

        @Override
        public void onVideoLoad() {
            try {
                // only forwarded when the SDK version is above 261
                boolean supported;
                try {
                    supported = CsjSdkVersion.version > 261;
                } catch (Exception e) {
                    supported = false;
                }
                if (!supported) return;
                if (callback != null) {
                    callback.onAdLoad(this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onVideoError(int i, int j) {
            if (callback != null) {
                // The second SDK code is turned into a string and passed as the message.
                callback.onAdError(this, i, String.valueOf(j));
            }
        }

        @Override
        public void onVideoAdStartPlay() {
            if (callback != null) {
                callback.onAdSkip(this);
            }
        }

        @Override
        public void onVideoAdPaused() {
            if (callback != null) {
                callback.onAdDismiss(this);
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (callback != null) {
                callback.onAdClose(this);
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (callback != null) {
                callback.onAdComplete(this);
            }
        }
    }
}
