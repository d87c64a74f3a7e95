/*
 * Loads and shows a full-screen interstitial through UnifiedInterstitialAD: load creates the ad
 * object for the current Activity and starts loading, and showAd displays it.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAdWrapper2 extends InterstitialAdapter{

    public InterstitialAdWrapper2(Context context, AdInfo config, FullScreenVideoListener listener){
      super(context, config,listener);
    }

   /**
   * 创建广告对象并开始加载
   *
   */
    @Override
    public void load(){
      ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
      Activity mContext = getActivity();
      // Without an Activity nothing is created or loaded, and notifyNoActivity reports this
      // instead.
      if (mContext != null) {
        // 创建插屏对象
        if(!TextUtils.isEmpty(adInfo.unitId)){
          // A non-empty unitId selects the constructor that also takes it; otherwise only codeId
          // is passed.
          interstitialAd = new UnifiedInterstitialAD(mContext, adInfo.codeId, new InterstitialListener(),null, adInfo.unitId);// 新建UnifiedInterstitialAD对象
        }else{
          interstitialAd = new UnifiedInterstitialAD(mContext, adInfo.codeId, new InterstitialListener());// 新建UnifiedInterstitialAD对象
        }
        // 创建广告属性对象
        VideoOption options = new VideoOption.Builder().setAutoPlayMuted(adInfo.enabled).setDetailPageMuted(adInfo.enabled).build();
        interstitialAd.setVideoOption(options);// 用于设置视频播放器的视频属性
        // Video length is capped at 30, and muting of autoplay and of the detail page both follow
        // adInfo.enabled.
        interstitialAd.setMaxVideoDuration(30);
        // 加载全屏插屏广告
        interstitialAd.loadFullScreenAD();

      } else {
        this.notifyNoActivity();
      }
    }
    
    /**
     * 展示广告
     * @param activity  The activity to show
     */
    @Override
    public void showAd(Activity activity){
      if(adHelper == null) { adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {}); }
      // Expects load to have created interstitialAd; the helper is built lazily on the first show.
      interstitialAd.showFullScreenAD(activity);
    }
}
