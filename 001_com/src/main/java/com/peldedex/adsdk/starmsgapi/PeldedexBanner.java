/*
 * Loaded banner ad that exposes its view, its validity and show, click and close callbacks;
 * because it extends IAdBidding it also carries the bidding report methods.
 */
package com.peldedex.adsdk.starmsgapi;

import android.view.View;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexBanner extends BaseAd, IAdBidding {
    @Override
	Map<String, Object> getExtraInfo();

    int getInteractionType();

    /**
     * 设置广告互动监听器
     */
    void setAdInteractionListener(AdInteractionListener listener);

    boolean isValid();

    void destroy();

    /**
     * 获取广告view
     */
    View getAdView();

    /**
     * 广告互动监听器
     */
    interface AdInteractionListener {
        void onAdShow();           // 广告展示

        void onAdClicked();        // 广告点击

        void onAdClose();          // 广告关闭
    }
}
