/*
 * Loads native express ads from the GDT SDK and adapts each returned view to an NativeExpressAd2
 * item. adViewMap maps the SDK's views back to items, so load, render, exposure, click and failure
 * events reach the AdLoadListener with the matching item. Video events from each view are
 * forwarded through the same callback. Items report bidding results, price, validity and extra
 * info from their view.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeExpressAdapter extends BaseAdLoader{

    /**
     * Set from the first ad of the latest successful load and returned by getToken.
     */
    public String requestId;
    /**
     * Created on the first non-empty load and cleared on each later one, so lookups only find
     * views from the latest batch. Lookups return null before the first load.
     */
    public Map<NativeExpressADView, NativeExpressAd2> adViewMap;

    public GdtNativeExpressAdapter(Context context, AdInfo adData, AdLoadListener listener) {
        super(context, adData, listener);
    }

    @Override
    public void load() {
        // The ad takes the full width, and its height follows the rendered content.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(appContext, adSize, adInfo.codeId, new NativeExpressListener());
        com.qq.e.ads.cfg.VideoOption.Builder builder = new com.qq.e.ads.cfg.VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
        // Video plays muted whenever adInfo.enabled is false.
        builder.setAutoPlayMuted(!adInfo.enabled);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableUserControl(false);
        VideoOption videoOption = builder.build();
        nativeExpressAD.setVideoOption(videoOption);
        // adInfo.channel is passed as the count argument of loadAD.
        nativeExpressAD.loadAD(adInfo.channel);
    }

    public class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            // A null or empty list is reported as an error with ad type 2 and a fixed code.
            if (ads != null && !ads.isEmpty()){
                if (adViewMap == null){
                    adViewMap = new HashMap<>();
                }else{
                    adViewMap.clear();
                }
                // The request id comes from the first ad only and applies to the whole batch.
                requestId = ViewUtils.attachAd(adInfo, ads.get(0));
                ArrayList<NativeExpressAd2> objects = new ArrayList<>();
                for (NativeExpressADView adView: ads) {
                    NativeExpressAdItem nativeExpressAdItem = new NativeExpressAdItem(adView);
                    adViewMap.put(adView, nativeExpressAdItem);
                    objects.add(nativeExpressAdItem);
                }
                if (callback != null) {
                    ((AdLoadListener) callback).onAdsLoad(GdtNativeExpressAdapter.this, objects);
                }
            }else{
                if (callback != null) {
                    ((AdLoadListener) callback).onError(2, -1003006001, "ads is empty");
                }
            }
        }

        @Override
        public void onRenderSuccess(final NativeExpressADView adView) {
            // Looks up the item for this view; a view not in the map is passed as a null item.
            if (callback != null) {
                ((AdLoadListener) callback).onAdRendered(adViewMap.get(adView), adView);
            }
            // After the render callback, the first child's height is set to MATCH_PARENT (-1) so
            // the rendered ad fills its parent's height.
            View mainView = adView.getChildAt(0);
            if (mainView != null) {
                ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
                layoutParams.height = -1;
                mainView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            if (callback != null) {
                ((AdLoadListener) callback).onAdFailed(adViewMap.get(adView), 0, "render fail gdt");
            }
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            if (callback != null) {
                ((AdLoadListener) callback).onAdExpose(adViewMap.get(adView));
            }
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            if (callback != null) {
                ((AdLoadListener) callback).onAdClick(adViewMap.get(adView));
            }
        }
        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            
        }
        @Override
        public void onADClosed(NativeExpressADView adView) {
            if (expressContainer != null) {
                expressContainer.getClass();
            }
        }
        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
        }
        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
        }
        @Override
        public void onNoAD(final AdError adError) {
            if (callback != null) {
                // The error is posted to the main thread, and any exception thrown by the listener
                // there is swallowed.
                ViewUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((AdLoadListener) callback).onError(2, adError.getErrorCode(), adError.getErrorMsg());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Wraps one GDT view as an ad item and forwards its video events to the adapter's callback.
     */
    public class NativeExpressAdItem extends AdBase{

        public final NativeExpressADView adView;
        /**
         * Built lazily by getExtraInfo and then reused.
         */
        public HashMap<String, Object> extras = null;

        public NativeExpressAdItem(NativeExpressADView gdtAdView) {
            this.adView = gdtAdView;
            // Video events are mapped as follows: ready goes to onAdRendered, start to onAdSkip,
            // pause to onAdDismiss, complete to onAdComplete and error to onAdError. Init,
            // loading, page and cache events are ignored.
            adView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView adView) {

                }

                @Override
                public void onVideoLoading(NativeExpressADView adView) {

                }

                @Override
                public void onVideoReady(NativeExpressADView adView, long videoDuration) {
                    NativeExpressAdItem t = NativeExpressAdItem.this;
                    AdCallback callback = GdtNativeExpressAdapter.this.callback;
                    if (callback != null) {
                        ((AdLoadListener) callback).onAdRendered(t, adView);
                    }
                }

                @Override
                public void onVideoStart(NativeExpressADView adView) {
                    NativeExpressAdItem t = NativeExpressAdItem.this;
                    AdCallback callback = GdtNativeExpressAdapter.this.callback;
                    if (callback != null) {
                        ((AdLoadListener) callback).onAdSkip(t);
                    }
                }

                @Override
                public void onVideoPause(NativeExpressADView adView) {
                    NativeExpressAdItem t = NativeExpressAdItem.this;
                    AdCallback callback = GdtNativeExpressAdapter.this.callback;
                    if (callback != null) {
                        ((AdLoadListener) callback).onAdDismiss(t);
                    }
                }

                @Override
                public void onVideoComplete(NativeExpressADView adView) {
                    NativeExpressAdItem t = NativeExpressAdItem.this;
                    AdCallback callback = GdtNativeExpressAdapter.this.callback;
                    if (callback != null) {
                        ((AdLoadListener) callback).onAdComplete(t);
                    }
                }

                @Override
                public void onVideoError(NativeExpressADView adView, AdError errorInfo) {
                    NativeExpressAdItem t = NativeExpressAdItem.this;
                    AdCallback callback = GdtNativeExpressAdapter.this.callback;
                    if (callback != null) {
                        ((AdLoadListener) callback).onAdError(t, errorInfo.getErrorCode(), errorInfo.getErrorMsg());
                    }
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView adView) {

                }

                @Override
                public void onVideoPageClose(NativeExpressADView adView) {

                }

                @Override
                public void onVideoCached(NativeExpressADView adView) {

                }
            });
        }

        @Override
        public void reportBiddingWin(Map<String, Object> info) {
            // Bidding win and loss reports go through SplashBridge with the view and the given
            // info map.
            SplashBridge.sendWin(adView, info);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> info) {
            SplashBridge.sendLoss(adView, info);
        }

        /**
         * Runs the base cleanup, then removes this view from adViewMap and destroys it. Any
         * exception thrown during removal or destroy is ignored.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (GdtNativeExpressAdapter.this.expressContainer != null){
                GdtNativeExpressAdapter.this.expressContainer.getClass();
            }
            try {
                if (adView != null){
                    adViewMap.remove(adView);
                    adView.destroy();
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public int getInteractionType() {
            // The interaction type is whatever SplashBridge reports for this view.
            return SplashBridge.checkAppInstalled(adView);
        }

        /**
         * Creates the adapter's expressContainer on first access, shared by all items, then
         * returns the SDK view itself.
         */
        @Override
        public View getNativeExpressView() {
            GdtNativeExpressAdapter adapter = GdtNativeExpressAdapter.this;
            if (adapter.expressContainer == null){
                adapter.expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
            }
            return adView;
        }

        @Override
        public boolean isValid() {
            try {
                return adView != null ? adView.isValid() : true;
            } catch (Throwable e) {
                return true;
            }
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            try {
                if (extras != null) {
                    return extras;
                }
                synchronized (this) {
                    if (extras == null) {
                        if (adView != null) {
                            extras = new AdInfoBuilder(adView, 1).build();
                        }
                    }
                }
            } catch (Throwable e) {
            }
            return extras;
        }

        public int getBiddingMode() {
            return GdtNativeExpressAdapter.this.biddingMode;
        }

        @Override
        public void render() {
            // The SDK render call; its result arrives in onRenderSuccess or onRenderFail.
            adView.render();
        }

        public double getPrice() {
            // Price is the view's eCPM as given by the SDK.
            return adView.getECPM();
        }

        public boolean hasToken() {
            // True when the adapter's unitId is non-empty, whatever the view holds.
            return !TextUtils.isEmpty(GdtNativeExpressAdapter.this.adInfo.unitId);
        }

        public String getAdToken() {
            return ViewUtils.getToken(adView);
        }
    }

    @Override
    public String getToken() {
        return requestId;
    }

    @Override
    public int getAdType() {
        // Ad type 2, the same code used in this adapter's onError calls.
        return 2;
    }
}
