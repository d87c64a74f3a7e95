/*
 * Loads feed ads through the TTAdNative mediation SDK and wraps each returned ad in a FeedAdItem
 * that carries its bid price. loadNativeExpressAd builds the slot, taking muting from
 * adInfo.enabled, and hands the results to FeedLoadCallback. That callback reports either an error
 * or the wrapped list to the AdInteractionListener2 callback. Each FeedAdItem registers itself as
 * the ad's render and download listener and, when an Activity is already known, adds a dislike
 * callback, then relays SDK events to the loader's callback or adListener. Items share the
 * loader's activity, callback, bidding mode and express callback holder through the outer
 * instance.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader2 extends ExpressFeedAd {
    public FeedAdLoader2(Context context, AdInfo config, AdLoadParams loadParams, AdInteractionListener2 listener) {
        super(context, config, loadParams, listener);
    }

    @Override
    public void loadNativeExpressAd(TTAdNative adNative, AdSlot.Builder builder) {
        final MediationAdSlot params = new MediationAdSlot.Builder().setMuted(adInfo.enabled).build();
        builder.setMediationAdSlot(params);
        // Results arrive asynchronously in FeedLoadCallback; nothing here waits for them.
        adNative.loadFeedAd(builder.build(), new FeedLoadCallback());
    }

    @Override
    public int getAdType() {
        // Fixed type code that is reported with every load error and returned by every FeedAdItem.
        return 18;
    }
    
    public class FeedLoadCallback implements TTAdNative.FeedAdListener {  

        @Override
        public void onError(int code, String message) {
            if(callback != null) {((AdInteractionListener2) callback).onError(getAdType(), code, message);}
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
            // A null or empty list is reported as an error with code -1003003001 rather than as an
            // empty success.
            if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                if(callback != null) { ((AdInteractionListener2) callback).onError(getAdType(), -1003003001, "ads is empty"); }
                return;
            }

            // Prices come from the first ad only and are matched by position. Ad i gets price i,
            // ads beyond the price list get 0.0, and null ads are skipped without shifting prices;
            // e.g. ads [a, null, c] with prices [5, 6] give a at 5 and c at 0.0.
            EcpmExtractor extractor = new EcpmExtractor(ttFeedAds.get(0));
            List<Double> prices = extractor.getEcpmList();
            ArrayList<NativeExpressAd3> nativeExpressAds = new ArrayList<NativeExpressAd3>();
            for (int i = 0; i < ttFeedAds.size(); i++) {
                TTFeedAd  ttFeedAd = ttFeedAds.get(i);
                if(ttFeedAd!=null){
                  if (i < prices.size()) {
                    double price = prices.get(i);
                    nativeExpressAds.add(new FeedAdItem(ttFeedAd, price));
                  } else {
                    nativeExpressAds.add(new FeedAdItem(ttFeedAd, 0.0));
                  }
                }
            }

            if(callback != null) {((AdInteractionListener2) callback).onAdsLoaded( FeedAdLoader2.this, nativeExpressAds); }
            
        }
    }

    /**
     * 返回一个 NativeExpressAd3 对象
     */
    public class FeedAdItem extends BaseAdData2 implements MediationExpressRenderListener, TTAppDownloadListener {
        public WeakHolder<View> trackedView;
        public final TTFeedAd  feedAd;

        public final double condPrice;
        public FeedAdItem(TTFeedAd ad, double price) {
            super();
            this.feedAd = ad;
            this.condPrice = price;
            // Registering in the constructor means each wrapped ad reports its render and download
            // events to this item from the start.
            feedAd.setExpressRenderListener(this);
            feedAd.setDownloadListener(this);
            // Runs during construction, so the dislike callback exists only if the loader already
            // has an Activity at that point.
            registerDislikeCallback();
        }

        public int getAdType() {
            return FeedAdLoader2.this.getAdType();
        }

        @Override
        public int getInteractionType(){
            return AdSdkInitializer3.resolveAdType(feedAd);
        }

        /**
         * 返回信息流本身准备好要显示的 View。
         */
        @Override
        public View getNativeExpressView() {
            final View view = feedAd.getAdView();
            // 优先使用已有的 Activity；没有则从视图推断
            if (FeedAdLoader2.this.getActivity() == null) {
                Activity src = FeedAdLoader2.this.findActivityByView(view);
                if (src != null) {
                    FeedAdLoader2.this.setActivity(src);
                } else {
                    // 延后再从视图推断一次
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity found = FeedAdLoader2.this.findActivityByView(view);
                            if (found != null) FeedAdLoader2.this.setActivity(found);
                        }
                    });
                }
            }
            // Each call replaces the holder, so onAdClick reports the view from the latest call.
            trackedView = new WeakHolder<View>();
            trackedView.set(view);
            // The loader's express callback holder is created once and then reused by all items.
            if(FeedAdLoader2.this.expressCallbackHolder == null) {FeedAdLoader2.this.expressCallbackHolder = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});}
            return view;
        }

        @Override
        public void destroy() {
            super.destroy();
            feedAd.destroy();
        }

        @Override
        public void render() {
            feedAd.render();
        }

        @Override
        public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
            // A successful render is forwarded as onVideoComplete for this item; the width, height
            // and express flag are not passed on.
            if(FeedAdLoader2.this.callback != null) {((AdInteractionListener2) FeedAdLoader2.this.callback).onVideoComplete(this);}

        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if(FeedAdLoader2.this.callback != null) {((AdInteractionListener2) FeedAdLoader2.this.callback).onAdError(this, code, msg);}
        }

        @Override
        public void onAdClick() {
          // Clicks are forwarded as onViewReady with the tracked view, or null if
          // getNativeExpressView was never called.
          if(FeedAdLoader2.this.callback != null) {((AdInteractionListener2) FeedAdLoader2.this.callback).onViewReady(this, trackedView != null ? trackedView.get() : null);}
        }

        @Override
        public void onAdShow() {
           if(FeedAdLoader2.this.callback != null) {((AdInteractionListener2) FeedAdLoader2.this.callback).onAdShow(this);}
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
           // Only download completion and install are relayed, to adListener; the active, paused,
           // failed and idle events are dropped.
           if(FeedAdLoader2.this.adListener != null) {FeedAdLoader2.this.adListener.onDownloadFinished(totalBytes,  fileName,  appName);}
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onInstalled(String fileName, String appName) {
           if(FeedAdLoader2.this.adListener != null) {FeedAdLoader2.this.adListener.onInstalled( fileName,  appName);}
        }

        /**
         * 得到SDK投标的价格
         */
        public double getSdkPrice() {
            return condPrice;
        }

        /**
         * 获取打底广告价格
         * @return sdk获取的价格
         */
        public double getBasePrice() {
          // In bidding mode 1 the show eCPM string from the mediation manager is used. A missing
          // manager, missing info or blank string falls back to the loader's getValue, and a
          // non-numeric string throws NumberFormatException.
          if (FeedAdLoader2.this.biddingMode == 1) {
            MediationBaseManager mediationManager = feedAd.getMediationManager();
          if (mediationManager != null) {
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
              if (showEcpm != null) {
                String ecpm = showEcpm.getEcpm();
                if (ecpm != null && !TextUtils.isEmpty(ecpm.trim())) {
                  return Double.parseDouble(ecpm.trim());
                }
              }
            }
          }
          return FeedAdLoader2.this.getValue();
        }

        /** The item's price is that of the ad it came with. */
        @Override
        public int getEcpm() {
            return FeedAdLoader2.this.getEcpm();
        }

        public final void registerDislikeCallback() {
            try {
                if (feedAd == null) return;
                Activity activity = FeedAdLoader2.this.getActivity();
                if (activity == null) return;
                feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    public void onSelected(int position, String value) {
                        // The two-argument form delegates with enforce set to true, so both paths
                        // remove the view and notify the callback.
                        this.onSelected(position, value, true);
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                       try{
                        // Calling getNativeExpressView here also reruns its Activity lookup and
                        // replaces trackedView before the view is detached; any failure is
                        // swallowed.
                        ViewUtils.removeFromParent(getNativeExpressView());   
                        if(FeedAdLoader2.this.callback != null) {((AdInteractionListener2) FeedAdLoader2.this.callback).onAdClicked(FeedAdItem.this);} 
                        }catch(Throwable e){
                       }
                    }

                    @Override
                    public void onCancel() {

                    }

                    public void onRefuse() {

                    }
                });
            } catch (Throwable ignored) {
            }
        }
    }
}
