/*
 * Loads and shows a single interstitial express ad from the TT ad SDK. load builds an AdSlot from
 * adInfo and invokes loadInteractionExpressAd by reflection. ExpressLoadListener keeps the first
 * returned ad, attaches ExpressInteractionListener and ExpressDownloadListener, and renders it.
 * The callback is told onAdReady only once rendering succeeds. All events go to callback as a
 * FullScreenVideoListener.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.reflect.Method;
import java.util.List;

/** 插屏广告实现 */
public class ExpressInteractionAd extends BaseAd {
   /**
    * Set by ExpressLoadListener from the first loaded ad and null until then; showAd, destroy and
    * getInteractionType all read it.
    */
   public TTNativeExpressAd expressAd;
   public ExpressInteractionAd(Context context, AdInfo adInfo, FullScreenVideoListener listener) {
      super(context, adInfo, listener);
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

      float windowWidth = 0, windowHeight = 0;
      DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
      // Without a positive widthScale the width is screen width in dp, e.g. 1080 px at density
      // 2.75 gives about 392.7; height is 0 unless heightScale is positive.
      windowWidth = adInfo.widthScale > 0 ? adInfo.widthScale : dm.widthPixels / dm.density;
      windowHeight = adInfo.heightScale > 0 ? adInfo.heightScale : 0;

      AdSlot.Builder builder = new AdSlot.Builder()
          .setCodeId(adInfo.codeId)
          .setSupportDeepLink(true)
          .setAdCount(1)
          .setExpressViewAcceptedSize(windowWidth, windowHeight)
          .setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight);
      // Any throwable from setNativeAdType is ignored, and the slot is built without that setting.
      try {
         builder.setNativeAdType(2);
      } catch (Throwable e) {}
      AdSlot adSlot = builder.build();

      // The load call is made reflectively, and any failure is reported to the listener as a
      // load error.
      try {
         // getDeclaredMethod searches only the runtime class itself, so an inherited or absent
         // method throws NoSuchMethodException into the catch below.
         Method method = mTTAdNative.getClass()
                                    .getDeclaredMethod("loadInteractionExpressAd",
                                    AdSlot.class, TTAdNative.NativeExpressAdListener.class);
         if (method != null) {
            method.setAccessible(true);
            method.invoke(mTTAdNative, adSlot, new ExpressLoadListener());
         }
      } catch (Throwable e) {
         if (callback != null) {
            ((FullScreenVideoListener) callback).onError(3, -1, "load fail " + e);
         }
      }
   }

   @Override
   public void destroy() {
      // Exceptions while destroying are swallowed; before any load, expressAd is null and only the
      // adHelper check runs.
      try {
         if (adHelper != null) {
            adHelper.getClass();
         }
         if (expressAd != null) {
            expressAd.destroy();
         }
      } catch (Exception e) {}
   }

   @Override
   public int getInteractionType() {
      return AdSdkInitializer3.resolveAdType(expressAd);
   }

   @Override
   public void showAd(final Activity activity) {
      // adHelper is created on the first show only.
      if (adHelper == null) {
         adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
         });
      }
      // expressAd is not null-checked here, so showAd must come after a successful load and render
      // has signalled onAdReady.
      expressAd.showInteractionExpressAd(activity);
   }

   @Override
   public int getAdType() {
      return 3;
   }

   public class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {

      @Override
      public void onError(int code, String message) {
         if (callback != null) {
            ((FullScreenVideoListener) callback).onError(3, code, message);
         }
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
         // A null or empty result reports error -1002001001 and nothing is rendered.
         if (ads == null || ads.isEmpty()) {
            if (callback != null) {
               ((FullScreenVideoListener) callback).onError(3, -1002001001,"ads is empty");
            }
            return;
         }
         // Further ads are ignored. Listeners are attached before render so that its outcome is
         // delivered.
         expressAd = ads.get(0);
         expressAd.setExpressInteractionListener(new ExpressInteractionListener());
         //设置下载监听
         expressAd.setDownloadListener(new ExpressDownloadListener());
         expressAd.render();
      }
   }

   public class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {

      @Override
      public void onAdClicked(View view, int type) {
         if (callback != null) { ((FullScreenVideoListener) callback).onAdClicked(); }
      }

      @Override
      public void onAdShow(View view, int type) {
         if (callback != null) { ((FullScreenVideoListener) callback).onAdShow(); }
      }

      @Override
      public void onRenderFail(View view, String message, int code) {
         // Render failure goes through the same onError as load failures, with the message
         // prefixed by "render fail ".
         if (callback != null) {
            ((FullScreenVideoListener) callback).onError(3, code, "render fail " + message);
         }
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
         if (callback != null) {
            ((FullScreenVideoListener) callback).onAdReady(ExpressInteractionAd.this);
         }
      }

      @Override
      public void onAdDismiss() {
         if (adHelper != null) {
            // Dismissal is relayed as onAdClosed.
            adHelper.getClass();
         }
         if (callback != null) { ((FullScreenVideoListener) callback).onAdClosed(); }
      }
   }

   public class ExpressDownloadListener implements TTAppDownloadListener {

      @Override
      public void onIdle() {
      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName,
          String appName) {
      }

      @Override
      public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
          String appName) {
      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
          String appName) {
      }

      /**
       * Of the download events, only finished and installed are forwarded to adListener.
       */
      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {
         if(adListener != null){
            adListener.onDownloadFinished(totalBytes, fileName, appName);
         }
      }

      @Override
      public void onInstalled(String fileName, String appName) {
         if(adListener != null){
            adListener.onInstalled(fileName, appName);
         }
      }
   }
}
