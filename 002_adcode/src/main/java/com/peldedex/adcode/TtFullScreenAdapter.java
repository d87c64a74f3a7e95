/*
 * Loads a full-screen video ad through the bytedance open ad SDK and shows it, reporting ad type
 * 3. load builds an AdSlot from adInfo and passes it to requestAd. The load listener stores the
 * returned TTFullScreenVideoAd in fullScreenAd, attaches interaction and download listeners, and
 * reports the adapter as loaded. Once an ad is present, validity follows its expiration timestamp;
 * before that it comes from the base class. Events go to the FullScreenAdListener held as
 * callback, and download-finished and installed events go to adListener.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 穿山甲（TT）全屏广告适配器
 * 处理穿山甲平台全屏广告的加载、展示和事件回调
 */
public class TtFullScreenAdapter extends FullScreenAdBase {
    
    /**
     * 穿山甲全屏视频广告对象
     */
    public TTFullScreenVideoAd fullScreenAd;
    
    /**
     * 构造函数
     * 
     * @param context 应用上下文
     * @param adData 广告数据
     * @param callback 广告回调接口
     */
    public TtFullScreenAdapter(Context context, AdInfo adData, FullScreenAdListener callback) {
        super(context, adData, callback);
    }
    
    @Override
    public Object getAdData() {
        // Null until onFullScreenVideoAdLoad receives a non-null ad.
        return fullScreenAd;
    }
    
    /**
     * 加载穿山甲全屏广告
     * 创建TTAdNative实例并发起广告请求
     */
    @Override
    public void load() {
        // 尝试获取Activity引用，如果不可用则使用系统上下文
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        ViewUtils.initAdn(3, this.appContext, this.adInfo.title, this.adInfo.subTitle);
        // 创建穿山甲广告实例
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // An empty or null placementId is sent as an empty user id. A timeoutSec of 2 selects
        // orientation 2, any other value 1, and the express size is fixed at 500 × 500.
        String userId = this.adInfo.placementId;
        // 构建广告请求参数
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(this.adInfo.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setUserID(TextUtils.isEmpty(userId) ? "" : userId)
                .setOrientation(this.adInfo.timeoutSec == 2 ? 2 : 1);
        
        // 发起广告请求
        requestAd(adNative, builder);
    }
    
    /**
     * 发起广告请求
     * 
     * @param adNative 穿山甲广告实例
     * @param builder 广告请求构建器
     */
    public void requestAd(TTAdNative adNative, AdSlot.Builder builder) {
        // Each request gets a fresh load listener, so its cached flag starts false for every load.
        adNative.loadFullScreenVideoAd(builder.build(), new TtFullScreenLoadListener());
    }
    
    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        // Only the base class cleanup runs; fullScreenAd keeps its reference.
        super.destroy();
    }

    @Override
    public int getInteractionType() {
        // Passes fullScreenAd as it is, which is null before an ad has loaded.
        return AdSdkInitializer3.resolveAdType(fullScreenAd);
    }

    @Override
    public boolean isValid() {
        if (fullScreenAd != null) {
            // Both values are compared in milliseconds. Example: an expiration 5000 ms ahead of
            // now is valid, while one equal to now or earlier is not, because the difference must
            // be strictly positive.
            return fullScreenAd.getExpirationTimestamp() - System.currentTimeMillis() > 0;
        }
        return super.isValid();
    }

    /**
     * 展示全屏视频广告
     * 
     * @param activity 活动上下文
     */
    @Override
    public void showAd(Activity activity) {
        // If no helper exists, one with an empty Callback2 is created on show, even when there is
        // no ad to show.
        if (helper == null) {
            helper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        // Without a loaded ad, show does nothing and sends no callback.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }
    
    /**
     * 获取广告类型
     * 
     * @return 广告类型（3表示穿山甲全屏广告）
     */
    @Override
    public int getAdType() {
        return 3;
    }
    
    /**
     * 穿山甲全屏视频广告加载监听器
     * 处理广告加载成功、失败的回调
     */
    public class TtFullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        
        /**
         * Both cached overloads share this flag, so together they give at most one
         * onFullScreenVideoCached per load.
         */
        public boolean cached = false;
        /**
         * 广告加载错误回调
         * 
         * @param code 错误码
         * @param message 错误信息
         */
        @Override
        public void onError(int code, String message) {
            // The SDK code and message pass through unchanged, together with getAdType(), which is
            // 3.
            if (callback != null) {
                ((FullScreenAdListener)callback).onError(getAdType(), code, message);
            }
        }
        
        /**
         * 广告视频缓存完成回调，只通知一次
         */
        @Override
        public void onFullScreenVideoCached() {
            if (callback != null && !this.cached) {
                this.cached = true;
                ((FullScreenAdListener)callback).onFullScreenVideoCached();
            }
        }

        /**
         * 广告加载成功回调
         * 
         * @param ad 全屏视频广告对象
         */
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            if (ad != null) {
                // The ad is stored before the listeners are attached and before onAdLoaded fires,
                // so a caller reacting to onAdLoaded already sees a non-null fullScreenAd.
                fullScreenAd = ad;
                // 设置广告交互监听器
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TtFullScreenInteractionListener());
                // 设置下载监听器
                fullScreenAd.setDownloadListener(new TtDownloadListener());
                
                if (callback != null) {
                    ((FullScreenAdListener)callback).onAdLoaded(TtFullScreenAdapter.this);
                }
            } else {
                // A null ad is reported as code 0 with a fixed message.
                if (callback != null) {
                    ((FullScreenAdListener)callback).onError(getAdType(), 0, "TTFullScreenVideoAd object is null");
                }
            }
        }

       
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (callback != null && !this.cached) {
                this.cached = true;
                ((FullScreenAdListener)callback).onFullScreenVideoCached();
            }
        }
    }
    
    /**
     * 穿山甲全屏视频广告下载监听器
     * 处理广告下载过程中的事件
     */
    public class TtDownloadListener implements TTAppDownloadListener {
        
        /**
         * 下载中回调
         * 
         * @param totalBytes 总字节数
         * @param currentBytes 当前已下载字节数
         * @param fileName 文件名
         * @param appName 应用名称
         */
        @Override
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        /**
         * 下载暂停回调
         * 
         * @param totalBytes 总字节数
         * @param currentBytes 当前已下载字节数
         * @param fileName 文件名
         * @param appName 应用名称
         */
        @Override
        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        /**
         * 下载失败回调
         * 
         * @param totalBytes 总字节数
         * @param currentBytes 当前已下载字节数
         * @param fileName 文件名
         * @param appName 应用名称
         */
        @Override
        public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        /**
         * 下载完成回调
         * 
         * @param totalBytes 总字节数
         * @param fileName 文件名
         * @param appName 应用名称
         */
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Only finished and installed download events reach adListener; the others are
            // dropped.
            if (adListener != null) {
                adListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        /**
         * 安装完成回调
         * 
         * @param fileName 文件名
         * @param appName 应用名称
         */
        @Override
        public void onInstalled(String fileName, String appName) {
            if (adListener != null) {
                adListener.onInstalled(fileName, appName);
            }
        }

        /**
         * 下载空闲回调
         */
        @Override
        public void onIdle() {
        }
    }
    
    /**
     * 穿山甲全屏视频广告交互监听器
     * 处理广告展示、点击等交互事件
     */
    public class TtFullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        
        /**
         * 广告展示回调
         */
        @Override
        public void onAdShow() {
            if (callback != null) {
                ((FullScreenAdListener)callback).onAdShow();
            }
        }

        /**
         * 视频播放完成回调
         */
        @Override
        public void onVideoComplete() {
            if (callback != null) {
                ((FullScreenAdListener)callback).onVideoComplete();
            }
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdVideoBarClick() {
            // The video bar click is the only click this listener reports.
            if (callback != null) {
                ((FullScreenAdListener)callback).onAdClicked();
            }
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onAdClose() {
            if (callback != null) {
                ((FullScreenAdListener)callback).onAdClosed();
            }
        }

        /**
         * 视频跳过回调
         */
        @Override
        public void onSkippedVideo() {
            if (callback != null) {
                ((FullScreenAdListener)callback).onAdReady();
            }
        }
    }
}
