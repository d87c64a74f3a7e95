/*
 * Wraps a JADFeed express feed ad. load() sizes a JADSlot from adInfo and the screen, then loads
 * it with FeedListener. Nothing is delivered on load success; onRenderSuccess wraps the rendered
 * view in a FeedExpressView, stores it in currentAd and hands it to the callback as a one-element
 * list. Later exposure, click, close and render-failure events are forwarded against currentAd,
 * and failures before that go to onError with type 14.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;

import java.util.ArrayList;

/**
 * feed广告包装类
 */
public class FeedAd extends AdContextHolder{
  public FeedAd(Context context, AdInfo adInfo, AdLoadParams adLoadParams, AdInteractionListener2 adInteractionListener) {
    super(context, adInfo, adLoadParams, adInteractionListener);
  }

  /**
   * 京东Feed封装
   */
  public class FeedExpressView extends BaseAdData2 {
    public View view;
    public FeedExpressView(View adViews) {
      view = adViews;
    }

    @Override
    public View getNativeExpressView() {
      // The holder lives in the outer adHelper field, so it is created once per FeedAd and
      // released by destroy() or onClose.
      if (adHelper == null) {
        adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

        });
      }
      return view;
    }

    @Override
    public void render() {
      if (callback != null && currentAd != null) {
        ((AdInteractionListener2) callback).onVideoComplete(currentAd);
      }
    }

    @Override
    public void destroy() {
      if (adHelper != null) {
        adHelper.destroy();
      }
    }

    public int getDisplayType() {
      return adType;
    }

    @Override
    public int getEcpm() {
      // Any Throwable from reading the price, including jadFeed still being null, yields 0.
      int price = 0;
      try {
        price = jadFeed.getExtra().getPrice();
      } catch (Throwable ignored) {

      }
      return price;
    }

  }


  public JADFeed jadFeed;
  public AdCallbackHolder adHelper;
  /**
   * Null until the first successful render; every forwarding event checks it, so events before
   * that are dropped.
   */
  public NativeExpressAd3 currentAd;

  public class FeedListener implements JADFeedListener {
    @Override
    public void onLoadSuccess() {

    }


    @Override
    public void onLoadFailure(int code, String msg){
      if (callback != null) {
        callback.onError(14, code, msg);
      }
    }

    @Override
    public void onRenderSuccess(View adViews) {

      if (adViews == null) {
        if (callback != null) {
          // A null view is reported as error -1003006001 with "ads is empty" and leaves currentAd
          // unchanged.
          callback.onError(14, -1003006001, "ads is empty");
        }
      } else {
        // Each successful render replaces currentAd, so later events refer to the latest view.
        currentAd = new FeedExpressView(adViews);
        if (callback != null && currentAd != null) {
          ArrayList<NativeExpressAd3> expressAdList = new ArrayList<>();
          expressAdList.add(currentAd);
          ((AdInteractionListener2) callback).onAdsLoaded(FeedAd.this, expressAdList);
        }
      }
    }

    @Override
    public void onRenderFailure(int code, String msg) {
      // A render failure before any successful render is reported as a load error, because currentAd is still null.
      if (callback != null && currentAd != null) {
        ((AdInteractionListener2) callback).onAdError(currentAd, code, msg);
      } else if (callback != null) {
        callback.onError(14, code, msg);
      }
    }

    @Override
    public void onExposure() {
      if (callback != null && currentAd != null) {
        ((AdInteractionListener2) callback).onAdShow(currentAd);
      }
    }

    @Override
    public void onClick() {
      if (callback != null && currentAd != null) {
        ((AdInteractionListener2) callback).onViewReady(currentAd,currentAd.getNativeExpressView());
      }
    }

    @Override
    public void onClose() {
      // The holder is released before the callback is notified.
      if (adHelper != null) {
        adHelper.destroy();
      }
      if (callback != null && currentAd != null) {
        ((AdInteractionListener2) callback).onAdClicked(currentAd);
      }
    }

  }

  @Override
  public void load() {
    ViewUtils.initAdn(19, appContext, adInfo.title, adInfo.subTitle);

    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
    // Width defaults to the screen width in dp; the height comes from heightScale or from the
    // slot's aspect ratio, e.g. width 360 with a 640 by 320 slot gives 180, and without both slot
    // sizes positive the 0.33 ratio gives 118.8.
    float expressWidth = metrics.widthPixels / metrics.density;
    float expressHeight = 0;
    float ratio = 0.33f;
    if (adInfo.slotWidth > 0 && adInfo.slotHeight > 0) {
      // Multiplying by 1.f forces float division, since 320 / 640 in int arithmetic would be 0;
      // the ratio comes from the slot size even when widthScale replaces the width.
      ratio = adInfo.slotHeight * 1.f / adInfo.slotWidth;
    }
    if (adInfo.widthScale > 0) {
      expressWidth = adInfo.widthScale;
    }
    if (adInfo.heightScale > 0) {
      expressHeight = adInfo.heightScale;
    } else {
      expressHeight = expressWidth * ratio;
    }

    JADSlot slot = new JADSlot.Builder()
            .setSlotID(adInfo.codeId)
            .setSize(expressWidth, expressHeight)
            .setCloseButtonHidden(false)
            .build();
    jadFeed = new JADFeed(appContext, slot);
    jadFeed.loadAd(new FeedListener());
  }

  @Override
  public int getAdType() {
    return 19;
  }

}
