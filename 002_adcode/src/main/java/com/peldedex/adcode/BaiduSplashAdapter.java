/*
 * Wraps the Baidu SDK splash ad behind SplashAdData and reports ad type 8 in every error. load
 * reads the Baidu SDK version to set biddingFlag and builds the request parameters. It then picks
 * one of two listener classes, depending on whether the interaction-listener class can be loaded,
 * and starts loading. The listeners forward load, click, show, exposure, dismiss, skip and failure
 * events to the SplashAdCallback held by the base adapter. showAd delegates to the base adapter's
 * attachView, and onViewAttached puts the logo and the splash into the container. biddingFlag and
 * each listener's exposed flag decide whether onAdPresent also counts as an exposure.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import java.util.Map;

/**
 * 百度开屏广告适配器
 *
 * <p>
 *   百度开屏广告适配器用于处理百度平台的开屏广告，包括广告加载、展示、点击等功能。
 *   该适配器封装了百度开屏广告的SDK调用，提供了统一的开屏广告交互接口。
 * </p>
 */
public class BaiduSplashAdapter extends BaseAdapter2 implements SplashAdData {
    /**
     * 百度开屏广告实例
     */
    public SplashAd splashAd;

    /**
     * 竞价标志，SDK版本不低于9.35时为true
     */
    public boolean biddingFlag = false;

    /**
     * 构造方法
     *
     * @param context 应用上下文
     * @param adData 广告配置
     * @param config 平台配置
     * @param callback 广告回调
     */
    public BaiduSplashAdapter(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
        super(context, adData, config, callback);
    }

    /**
     * 获取开屏广告实例
     *
     * @return 百度开屏广告实例
     */
    @Override
    public Object getAdData() {
        // Null until load reaches a SplashAd constructor, and stays null if setup throws before
        // that point.
        return splashAd;
    }

    /**
     * 加载开屏广告
     *
     * <p>
     * 该方法执行以下操作：
     * <ol>
     *   <li>检查百度广告SDK版本</li>
     *   <li>设置竞价标志</li>
     *   <li>上报事件</li>
     *   <li>设置请求参数</li>
     *   <li>创建开屏广告实例</li>
     *   <li>设置应用ID</li>
     *   <li>加载广告</li>
     * </ol>
     * </p>
     */
    @Override
    public void load() {
        // Every Throwable during setup is caught and reported through onError.
        try {
            // The version string must parse as a single decimal number. A string with two dots, or
            // any other value Double.valueOf rejects, counts as below 9.35 and leaves biddingFlag
            // false.
            boolean isVersionAtLeast935;
            try {
                double version = Double.valueOf(AdSettings.getSDKVersion());
                isVersionAtLeast935 = version >= 9.35;
            } catch (Throwable e) {
                isVersionAtLeast935 = false;
            }

            this.biddingFlag = isVersionAtLeast935;
            Context activity = this.appContext;
            AdInfo adConfig = adInfo;

            ViewUtils.initAdn(8, activity, adConfig.title, adConfig.subTitle);

            // The timeout goes in as a string built from adInfo.defaultTimeout. These parameters
            // are used when the download-confirm policy is zero or negative, or when the rebuild
            // below throws.
            RequestParameters requestParameters = new RequestParameters.Builder().addExtra("timeout",  "" + this.adInfo.defaultTimeout).addExtra("use_dialog_frame", "true").build();

            if(BiddingReporter.downloadConfirmPolicy > 0) {
                try {
                    // Rebuilt with the same two extras plus the confirm policy. If this throws
                    // anything, including a linkage error, the parameters from the first build are
                    // kept.
                    requestParameters = new RequestParameters.Builder().addExtra("timeout",  "" + this.adInfo.defaultTimeout).addExtra("use_dialog_frame", "true").downloadAppConfirmPolicy(BiddingReporter.downloadConfirmPolicy).build();
                } catch (Throwable e) {
                }
            }

            // 可用时使用带交互回调的监听器
            boolean avail = false;
            try {
                // Only whether this class loads is tested. The catch covers Exception only, so an
                // Error thrown here falls to the outer Throwable handler and is reported through
                // onError.
                Class.forName(ViewClassNames.splashInteractionClassName);
                avail = true;
            } catch (Exception e) {
                avail = false;
            }
            if (avail) {
                this.splashAd = new SplashAd(activity, adInfo.codeId, requestParameters, new BaiduSplashAdapter.BaiduSplashInteractionListener());
            } else {
                this.splashAd = new SplashAd(activity, adInfo.codeId, requestParameters, new BaiduSplashAdapter.BaiduSplashLoadListener());
            }

            // The app id passed to the SDK is adInfo.title.
            this.splashAd.setAppSid(adInfo.title);
            this.splashAd.load();
        } catch (Throwable e) {
            // Reports -1 with the throwable's string form; with no callback the failure passes
            // silently.
            if (this.callback != null) {
                ((SplashAdCallback)this.callback).onError(8, -1, String.valueOf(e));
            }
        }

    }

    /**
     * 将参数与开屏广告实例一起交给AdExtras
     *
     * @param params 数据参数
     */
    @Override
    public void reportBiddingWin(Map<String, Object> params) {
        // Passes splashAd as it is, which is null if load never created it; the loss report below
        // does the same.
        BiddingReporter.reportSuccess(this.splashAd, params);
    }

    /**
     * 将参数与开屏广告实例一起交给AdExtras
     *
     * @param params 数据参数
     */
    @Override
    public void reportBiddingLoss(Map<String, Object> params) {
        BiddingReporter.reportFailure(this.splashAd, params);
    }

    /**
     * 展示广告
     *
     * <p>
     * 该方法主要执行以下操作：
     * <ul>
     *   <li>获取展示容器</li>
     *   <li>嵌入logo</li>
     *   <li>在容器中展示开屏广告</li>
     * </ul>
     * </p>
     */
    @Override
    public void onViewAttached() {
        try {
            // Any Exception from getting the container, applying the logo or showing is dropped,
            // so a failed show sends no callback. The logo is applied even when splashAd is null.
            ViewGroup view = getContainerGroup();
            AdLogoUtils.applyLogoFromConfig(this.adInfo, view);
            if (this.splashAd != null) {
                this.splashAd.show(view);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        // The container argument is not used; the base adapter's attachView takes over.
        attachView();
    }

    /**
     * 获取广告类型
     *
     * @return 广告类型 8表示百度开屏广告
     */
    @Override
    public int getAdType() {
        return 8;
    }

    /**
     * 百度开屏广告交互监听器
     *
     * <p>
     * 该类实现了百度开屏广告的交互监听接口，用于处理广告的各种交互事件，
     * 包括广告加载成功、加载失败、展示和点击等。
     * </p>
     */
    public class BaiduSplashInteractionListener implements SplashInteractionListener {
        /**
         * 曝光标志
         */
        public boolean exposed = false;

        /**
         * 广告缓存失败回调
         */
        public void onAdCacheFailed() {
        }

        /**
         * 广告缓存成功回调
         */
        public void onAdCacheSuccess() {
        }

        /**
         * 广告数据加载成功回调
         */
        public void onADLoaded() {
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdLoad(BaiduSplashAdapter.this);
            }

        }

        /**
         * 广告点击回调
         */
        public void onAdClick() {
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdClicked();
            }

        }

        /**
         * 广告关闭回调
         */
        public void onAdDismissed() {
            if (BaiduSplashAdapter.this.adHelper != null) {
                AdCallbackHolder helper = BaiduSplashAdapter.this.adHelper;
            }

            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdDismiss();
            }

        }

        /**
         * 广告曝光回调，只通知一次
         */
        public void onAdExposed() {
            // exposed belongs to this listener instance, and load creates a new one each time.
            // Between them, onAdExposed and onAdPresent raise onAdExposure at most once per
            // listener.
            if (!this.exposed) {
                this.exposed = true;
                if (BaiduSplashAdapter.this.callback != null) {
                    ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdExposure();
                }
            }

        }

        /**
         * 广告加载失败回调
         *
         * @param message 错误信息
         */
        public void onAdFailed(String message) {
            // Reports -2 as the second code, while the load listener and the catch in load report
            // -1.
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onError(8, -2, message);
            }

        }

        /**
         * 广告展示回调
         *
         * <p>
         * 竞价标志为false时，展示同时视为曝光。
         * </p>
         */
        public void onAdPresent() {
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdShow();
                // Example: with biddingFlag false, onAdPresent followed by onAdExposed gives one
                // onAdExposure from onAdPresent and none from onAdExposed. With biddingFlag true,
                // only onAdExposed can report the exposure.
                if (!BaiduSplashAdapter.this.biddingFlag && !this.exposed) {
                    this.exposed = true;
                    if (BaiduSplashAdapter.this.callback != null) {
                        ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdExposure();
                    }
                }
            }

        }

        /**
         * 广告跳过回调
         */
        public void onAdSkip() {
            if (BaiduSplashAdapter.this.adHelper != null) {
                AdCallbackHolder helper = BaiduSplashAdapter.this.adHelper;
            }

            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdSkip();
            }

        }

        /**
         * 落地页关闭回调
         */
        public void onLpClosed() {
        }
    }

    /**
     * 百度开屏广告加载监听器
     *
     * <p>
     * 该类实现了百度开屏广告的加载监听接口，用于处理广告的加载和交互事件，
     * 包括广告加载成功、加载失败、展示和点击等。
     * </p>
     */
    public class BaiduSplashLoadListener implements SplashAdListener {
        /**
         * 广告数据加载成功回调
         */
        public void onADLoaded() {
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdLoad(BaiduSplashAdapter.this);
            }

        }

        /**
         * 广告点击回调
         */
        public void onAdClick() {
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdClicked();
            }

        }

        /**
         * 广告关闭回调
         */
        public void onAdDismissed() {
            if (BaiduSplashAdapter.this.adHelper != null) {
                AdCallbackHolder helper = BaiduSplashAdapter.this.adHelper;
            }

            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdDismiss();
            }

        }

        /**
         * 广告加载失败回调
         *
         * @param message 错误信息
         */
        public void onAdFailed(String message) {
            // Load failures on this listener report -1.
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onError(8, -1, message);
            }

        }

        /**
         * 广告展示回调，同时通知曝光
         */
        public void onAdPresent() {
            // This listener has no exposed flag, so every onAdPresent reports both show and
            // exposure, as often as the SDK calls it.
            if (BaiduSplashAdapter.this.callback != null) {
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdShow();
                ((SplashAdCallback)BaiduSplashAdapter.this.callback).onAdExposure();
            }

        }
    }
}
