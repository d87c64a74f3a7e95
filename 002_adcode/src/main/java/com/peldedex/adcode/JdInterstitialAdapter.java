/*
 * Loads and shows a JD ad SDK interstitial, reporting ad type 14. load sizes the slot in
 * density-independent units from the screen width, adInfo.slotWidth and adInfo.timeoutSec, then
 * creates the JadInterstitial with a JdInterstitialListener and starts loading. The listener maps
 * JD callbacks onto FullScreenVideoListener. Render success, not load success, reports the adapter
 * as ready. Load and render failures both send SDK_NO_AD_MATCH's message with the JD code. showAd
 * and destroy act only once load has set interstitialAd.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * 京东插屏广告适配器
 * 实现京东平台插屏广告的加载、展示和事件处理
 */
public class JdInterstitialAdapter extends BaseAd {
    
    /**
     * 京东插屏广告对象
     */
    public JadInterstitial interstitialAd;
    
    /**
     * 构造插屏广告适配器
     * 
     * @param context 应用上下文
     * @param adConfig 广告配置
     * @param callback 广告回调
     */
    public JdInterstitialAdapter(Context context, AdInfo adConfig, FullScreenVideoListener callback) {
        super(context, adConfig, callback);
    }
    
    /**
     * 加载京东插屏广告
     * 构建广告位参数并创建interstitialAd对象
     */
    @Override
    public void load() {
        ViewUtils.initAdn(14, this.appContext, this.adInfo.title, this.adInfo.subTitle);
        
        DisplayMetrics dm = this.appContext.getResources().getDisplayMetrics();
        // timeoutSec serves as the layout choice here: 2 gives a slot wider than tall, and any
        // other value gives one taller than wide.
        int layoutType = adInfo.timeoutSec;
        float adWidth = 0.0f;
        
        if (adInfo.slotWidth > 0) {
            // Example: slotWidth 540 on a 1080 px screen at density 3 gives 540 / 720 = 0.75, and
            // 0.75 × 1080 / 3 = 270 dp. A slotWidth of 900 caps the factor at 1 and gives 360 dp.
            float scaleFactor = (1.0f * adInfo.slotWidth) / 720.0f;
            if (scaleFactor > 1.0f) {
                scaleFactor = 1.0f;
            }
            adWidth = (dm.widthPixels * scaleFactor) / dm.density;
        } else {
            // A zero or negative slotWidth uses the full screen width in dp.
            adWidth = dm.widthPixels / dm.density;
        }
        
        float adHeight = 0.0f;
        // Example: a 270 dp width gives 180 dp of height with layout 2, or 405 dp otherwise.
        if (layoutType == 2) {
            // 高为宽的2/3
            adHeight = (adWidth * 2.0F) / 3.0F;
        } else {
            // 高为宽的3/2
            adHeight = (adWidth * 3.0F) / 2.0F;
        }
        
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(this.adInfo.codeId)
                .setSize(adWidth, adHeight)
                .build();

        this.interstitialAd = new JadInterstitial(this.appContext, params, new JdInterstitialListener());
        this.interstitialAd.loadAd();
    }
    
    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        if (interstitialAd!= null) {
            interstitialAd.destroy();
        }
    }
    
    /**
     * 展示插屏广告
     * 
     * @param activity 活动上下文
     */
    @Override
    public void showAd(Activity activity) {
        // A null activity or an ad that was never loaded makes this a silent no-op.
        if (activity != null && interstitialAd != null) {
            interstitialAd.showInterstitialAd(activity);
        }
    }
    
    /**
     * 获取广告类型
     * 
     * @return 广告类型标识 (14)
     */
    @Override
    public int getAdType() {
        return 14;
    }
    
    /**
     * 京东插屏广告事件监听器
     * 实现京东插屏广告的各种回调方法
     */
    public class JdInterstitialListener implements JadListener {

        /**
         * 广告关闭回调
         */
        @Override
        public void onAdDismissed() {
            if (callback != null) {
                ((FullScreenVideoListener)callback).onAdClosed();
            }
        }

        /**
         * 广告曝光回调
         */
        @Override
        public void onAdExposure() {
            // A JD exposure is reported to the callback as onAdShow.
            if (callback != null) {
                ((FullScreenVideoListener)callback).onAdShow();
            }
        }

        /**
         * 广告加载成功回调
         */
        @Override
        public void onAdLoadSuccess() {
            // Load success sends nothing to the callback; the ready signal waits for
            // onAdRenderSuccess.
            if (callback == null) {
                return;
            }
        }

        /**
         * 广告加载失败回调
         * 
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            // The JD message is replaced by SDK_NO_AD_MATCH's message, and only the numeric code
            // passes through.
            if (callback != null) {
                ((FullScreenVideoListener)callback).onError(14,
                        errorCode,
                        AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        /**
         * 广告渲染成功回调
         * 
         * @param found 广告视图
         */
        @Override
        public void onAdRenderSuccess(View found) {
            if (callback != null) {
                ((FullScreenVideoListener)callback).onAdReady(JdInterstitialAdapter.this);
            }
        }

        /**
         * 广告渲染失败回调
         * 
         * @param errorType 错误类型
         * @param errorInfo 错误信息
         */
        @Override
        public void onAdRenderFailed(int errorType, String errorInfo) {
            // Render failures send the same fixed message, with errorType as the code.
            if (callback != null) {
                ((FullScreenVideoListener)callback).onError(14,
                        errorType,
                        AdErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClicked() {
            if (callback != null) {
                ((FullScreenVideoListener)callback).onAdClicked();
            }
        }
    }
}
