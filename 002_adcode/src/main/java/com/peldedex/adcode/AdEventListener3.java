/*
 * Callback for ad show and close events that also receives the rendered view and its ad object.
 */
package com.peldedex.adcode;

import android.view.View;

/**
 * 广告展示、关闭等事件的回调接口。
 *
 */
public interface AdEventListener3 extends AdCallback {

    void onAdShow();

    void onAdClosed();

    void attachView(View view);

    void attachData(BaseBannerAd data);
}
