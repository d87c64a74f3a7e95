/*
 * Handle passed to NoticeAdListener.onNoticeAdLoad; destroy is its only method.
 */
package com.peldedex.adsdk.ads.notice;

@Deprecated
public interface NoticeAd {
    /**
     * 停止广告轮询
     */
    void destroy();
}
