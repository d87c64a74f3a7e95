/*
 * Loads feed express ads from the TT ad SDK and wraps each returned ad for the caller. load builds
 * an AdSlot from adInfo (count limit, accepted view size, image size) and passes it to
 * loadNativeExpressAd. The FeedLoadListener there turns the SDK's list into FeedAdItem objects and
 * delivers them through onAdsLoaded, or reports an error. Each FeedAdItem registers itself as its
 * ad's interaction and download listener. It relays render, show, click and dislike events to the
 * same AdInteractionListener2 callback, and finished or installed downloads to adListener.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/** 信息流广告实现 */
public class ExpressFeedAd extends AdContextHolder {
   public ExpressFeedAd(Context context, AdInfo adInfo, AdLoadParams adLoadParams,
       AdInteractionListener2 listener) {
      super(context, adInfo, adLoadParams, listener);
   }

   @Override
   public void load() {
      ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);
      // The SDK native object is created on the held activity when there is one, otherwise on the
      // application context.
      Context context = getActivity();
      if (context == null) {
         context = appContext;
      }
      TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
      int adCount = AdSdkUtils.getCountLimit(adInfo);
      // 配置的宽高大于0时采用该值，单位dp；否则宽度取屏幕宽度，高度为0
      float windowWidth = 0, windowHeight = 0;
      Context c;
      synchronized (this) {
         c = appContext;
      }
      DisplayMetrics dm = c.getResources().getDisplayMetrics();
      // With no positive widthScale the width is the screen width in dp, e.g. 1080 px at density
      // 3.0 gives 360.
      windowWidth = adInfo.widthScale > 0 ? adInfo.widthScale : dm.widthPixels / dm.density;
      windowHeight = adInfo.heightScale > 0 ? adInfo.heightScale : 0;

      AdSlot.Builder b = new AdSlot.Builder();
      b.setCodeId(adInfo.codeId)
       .setSupportDeepLink(true)
       .setAdCount(adCount)
       .setExpressViewAcceptedSize(windowWidth, windowHeight)
       .setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight);
      loadNativeExpressAd(mTTAdNative, b);
   }

   /**
    * Builds the slot and starts the SDK load; results arrive later on a FeedLoadListener bound to
    * this loader.
    */
   public void loadNativeExpressAd(TTAdNative manager, AdSlot.Builder builder){
      manager.loadNativeExpressAd(builder.build(),new FeedLoadListener());
   }

   /**
    * Every outcome goes to callback cast to AdInteractionListener2, and nothing is reported when
    * callback is null.
    */
   public class FeedLoadListener implements TTAdNative.NativeExpressAdListener {
      @Override
      public void onError(int code, String message) {
         if (callback != null) {
            ((AdInteractionListener2) callback).onError(getAdType(), code, message);
         }
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
         // A null or empty list is reported as error -1003003001 instead of an empty success, so
         // onAdsLoaded never receives an empty list.
         if (ads == null || ads.isEmpty()) {
            if (callback != null) {
               ((AdInteractionListener2) callback).onError(getAdType(), -1003003001, "ads is empty");
            }
            return;
         }
         // Each SDK ad becomes one FeedAdItem, in the SDK's order, and constructing it attaches
         // the listeners.
         ArrayList<NativeExpressAd3> resultList = new ArrayList<NativeExpressAd3>();
         for (TTNativeExpressAd ad : ads) {
            resultList.add(new FeedAdItem(ad));
         }
         if (callback != null) {
            ((AdInteractionListener2) callback).onAdsLoaded(ExpressFeedAd.this, resultList);
         }
      }
   }

   @Override
   public int getAdType() {
      return 3;
   }

   /**
    * Created the first time any item's express view is requested, then shared by all items of this
    * loader.
    */
   public AdCallbackHolder expressCallbackHolder;

   public class FeedAdItem extends BaseAdData2 implements TTNativeExpressAd.ExpressAdInteractionListener,TTAppDownloadListener {
      public final TTNativeExpressAd nativeAd;

      public FeedAdItem(TTNativeExpressAd nativeAd) {
         this.nativeAd = nativeAd;
         // Listeners and the dislike callback are attached at construction; the dislike dialog
         // gets the loader's activity as it is at that moment, which may be null.
         nativeAd.setExpressInteractionListener(this);
         nativeAd.setDownloadListener(this);
         setDislikeCallback();
      }

      @Override
      public void destroy() {
         super.destroy();
         if (ExpressFeedAd.this.expressCallbackHolder != null) {
            ExpressFeedAd.this.expressCallbackHolder.getClass();
         }
         nativeAd.destroy();
      }

      @Override
      public int getInteractionType() {
         return AdSdkInitializer3.resolveAdType(nativeAd);
      }

      @Override
      public void render() {
         // The outcome arrives through onRenderSuccess or onRenderFail below.
         nativeAd.render();
      }

      @Override
      public View getNativeExpressView(){
         // The SDK view may be null. When it is not null, the loader's activity is taken from the
         // view. If no activity is found yet, the lookup is retried once from a Runnable posted to
         // the view.
         final View expressAdView = nativeAd.getExpressAdView();
         if (expressAdView != null) {
            Activity activity = ExpressFeedAd.this.findActivityByView(expressAdView);
            if(activity != null){
               ExpressFeedAd.this.setActivity(activity);
            }else{
               expressAdView.post(new Runnable() {
                  @Override
                  public void run() {
                     Activity activity = ExpressFeedAd.this.findActivityByView(expressAdView);
                     if(activity != null){
                        ExpressFeedAd.this.setActivity(activity);
                     }
                  }
               });
            }

         }
         if (ExpressFeedAd.this.expressCallbackHolder == null) {
            ExpressFeedAd.this.expressCallbackHolder =
                new AdCallbackHolder(new AdCallbackHolder.Callback2() {
                });
         }
         return expressAdView;
      }

      /** The item's price is that of the ad it came with. */
      @Override
      public int getEcpm() {
         return ExpressFeedAd.this.getEcpm();
      }

      public int getAdIndex() {
         // adIndex belongs to the outer loader, so all items from one load report the same value.
         return ExpressFeedAd.this.adIndex;
      }

      /**
       * In this class an SDK click is relayed as onViewReady with the clicked view. onAdClicked is
       * called only from the dislike selection.
       */
      @Override
      public void onAdClicked(View view, int type) {
         if(ExpressFeedAd.this.callback != null){
            ((AdInteractionListener2) ExpressFeedAd.this.callback).onViewReady(this,view);
         }
      }

      @Override
      public void onAdShow(View view, int type) {
         if (ExpressFeedAd.this.callback != null) {
            ((AdInteractionListener2) ExpressFeedAd.this.callback).onAdShow(this);
         }
      }

      @Override
      public void onRenderFail(View view, String message, int code) {
         // Render failure is passed to onAdError, and a successful render to onTouch with the
         // rendered width and height.
         if (ExpressFeedAd.this.callback != null) {
            ((AdInteractionListener2) ExpressFeedAd.this.callback).onAdError(this, code, message);
         }
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
         if (ExpressFeedAd.this.callback != null) {
            ((AdInteractionListener2) ExpressFeedAd.this.callback).onTouch(this, width, height);
         }
      }

      /**
       * Any throwable while wiring the dislike callback is swallowed, so the item still exists
       * without it.
       */
      public final void setDislikeCallback(){
         try{
            final TTNativeExpressAd model = nativeAd;
            if(model != null){
               model.setDislikeCallback(ExpressFeedAd.this.getActivity(),new TTAdDislike.DislikeInteractionCallback() {
                  @Override
                  public void onShow() {
                  }

                  @Override
                  public void onSelected(int position,String value,boolean enforce) {
                     // Choosing a dislike reason removes the ad's view from its parent, then calls
                     // onAdClicked. Calling getNativeExpressView here also runs its activity
                     // lookup and holder creation. Any exception is swallowed.
                     try {
                        ViewUtils.removeFromParent(getNativeExpressView());
                        if (ExpressFeedAd.this.expressCallbackHolder != null) {
                           ExpressFeedAd.this.expressCallbackHolder.getClass();
                        }
                        if (ExpressFeedAd.this.callback != null) {
                           ((AdInteractionListener2) ExpressFeedAd.this.callback).onAdClicked(FeedAdItem.this);
                        }
                     } catch (Throwable e) {
                     }
                  }

                  @Override
                  public void onCancel() {
                  }

                  @Override
                  public void onRefuse(){

                  }

                  @Override
                  public void onSelected(int position, String value){
                     onSelected(position, value, true);
                  }
               });
            }
         }catch (Throwable e){
         }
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
         // Of the download events, only finished and installed reach adListener.
         if(ExpressFeedAd.this.adListener != null){
            ExpressFeedAd.this.adListener.onDownloadFinished(l, s, s1);
         }
      }

      @Override
      public void onIdle() {
      }

      @Override
      public void onInstalled(String s, String s1) {
         if(ExpressFeedAd.this.adListener != null){
            ExpressFeedAd.this.adListener.onInstalled(s, s1);
         }
      }
   }
}
