/*
 * Loaded full-screen video ad shown in an Activity through showAd; its listener reports show,
 * click, close, completion, skip and cached events.
 */
package com.peldedex.adsdk.starmsgapi;

import android.app.Activity;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexFullScreenVideo extends BaseAd, IAdBidding {
    /**
     * 获取广告类型
     */
    int getInteractionType();

    @Override
    Map<String, Object> getExtraInfo();

    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * 广告有效
     */
    boolean isValid();

    /**
     * 销毁广告资源
     */
    void destroy();

    void showAd(Activity activity);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onVideoComplete();

        void onVideoSkipped();

        void onFullScreenVideoCached();
    }
}
