/*
 * Adapts internal full-screen video callbacks to the public FullScreenVideoAdListener, forwarding
 * each event only when a listener is set. On load, the InteractionAd2 is wrapped in
 * FullScreenVideoAdImpl. That wrapper answers eCPM, extras, interaction type and validity from the
 * ad, and falls back to 0, an empty map or false when the ad is null. Showing through the wrapper
 * first reports bidding success on the ad and then shows it.
 */
package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.ads.video.FullScreenVideoAd;
import com.peldedex.adsdk.ads.video.FullScreenVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 全屏视频广告包装器
 *
 * <p>
 *   将内部全屏视频广告事件转发给FullScreenVideoAdListener，
 *   处理广告从加载到交互的完整生命周期。
 * </p>
 */
public class FullScreenVideoAdWrapper implements FullScreenVideoListenerWrapper {

    /**
     * 全屏视频广告监听器实例
     */
    public FullScreenVideoAdListener listener;

    /**
     * 构造函数
     *
     * @param listener 全屏视频广告监听器
     */
    public FullScreenVideoAdWrapper(FullScreenVideoAdListener listener) {
        // May be null; every callback checks it, so a null listener simply drops events.
        this.listener = listener;
    }

    /**
     * 广告加载成功回调
     *
     * @param ad 全屏视频广告对象
     */
    @Override
    public void onAdLoad(InteractionAd2 ad) {
        if (listener != null) {
            // A new FullScreenVideoAdImpl is built on each load, even for a null ad, in which case
            // the wrapper answers only defaults.
            listener.onFullScreenVideoAdLoad(new FullScreenVideoAdImpl(ad));
        }
    }

    /**
     * 广告加载错误回调
     *
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void onError(int code, int code2, String msg) {
        if (listener != null) {
            // Both codes and the message are passed on unchanged.
            listener.onError(code, code2, msg);
        }
    }

    /**
     * 广告点击回调
     *
     */
    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * 广告关闭回调
     *
     */
    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * 广告展示回调
     *
     */
    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * 全屏视频广告缓存成功回调
     *
     */
    @Override
    public void onFullScreenVideoCached() {
        if (listener != null) {
            listener.onFullScreenVideoCached();
        }
    }

    /**
     * 视频播放完成回调
     *
     */
    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    /**
     * 广告跳过回调
     *
     */
    @Override
    public void onAdSkipped() {
        if (listener != null) {
            // onAdSkipped maps to the listener's onVideoSkipped.
            listener.onVideoSkipped();
        }
    }

    /**
     * 全屏视频广告实现类
     *
     * <p>
     *   对内部全屏视频广告对象的封装。
     * </p>
     */
    public class FullScreenVideoAdImpl implements FullScreenVideoAd {

        public InteractionAd2 ad;

        /**
         * 构造函数
         *
         * @param ad 全屏视频广告对象
         */
        public FullScreenVideoAdImpl(InteractionAd2 ad) {
            this.ad = ad;
        }

        /**
         * 获取视频广告的eCPM
         *
         * @return eCPM
         */
        @Override
        public int getEcpm() {
            return this.ad != null ? this.ad.getEcpm() : 0;
        }

        /**
         * 获取其它参数
         */
        @Override
        public Map<String, Object> getExtraInfo() {
            // A null ad yields a new empty HashMap on each call, so one caller's changes never
            // show up in a later call.
            return this.ad != null ? this.ad.getExtraInfo() : new HashMap<String, Object>();
        }

        /**
         * 获取广告交互类型
         *
         * @return 广告交互类型
         */
        @Override
        public int getInteractionType() {
            return this.ad != null ? this.ad.getInteractionType() : 0;
        }

        /**
         * 检查广告是否有效
         *
         * @return 广告是否有效
         */
        @Override
        public boolean isValid() {
            return this.ad != null ? this.ad.isValid() : false;
        }

        /**
         * 展示全屏视频广告
         *
         * @param activity 活动上下文
         */
        @Override
        public void showAd(Activity activity) {
            // Bidding success is reported just before showing, with the default parameters. With no
            // ad, neither happens.
            AdSource source = this.ad;
            // InteractionAd2 is used through its AdSource type here, so reportBiddingSuccess is
            // the interface method.
            if (source != null) {
                source.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                this.ad.showAd(activity);
            }
        }
    }
}
