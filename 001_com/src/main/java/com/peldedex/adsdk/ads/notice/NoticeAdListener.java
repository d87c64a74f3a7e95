/*
 * Notice ad callbacks: onNoticeAdLoad hands over the NoticeAd, whose destroy stops polling; also
 * show, click and the inherited onError.
 */
package com.peldedex.adsdk.ads.notice;

import com.peldedex.adsdk.ads.CommonListener;

@Deprecated
public interface NoticeAdListener extends CommonListener {

    /**
     * 广告数据加载成功，可对广告做展示
     */
    void onNoticeAdLoad(NoticeAd ad);
    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告点击回调
     */
    void onAdClicked();
}
