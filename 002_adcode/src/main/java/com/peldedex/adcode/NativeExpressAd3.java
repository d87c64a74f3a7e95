package com.peldedex.adcode;

import android.view.View;

public interface NativeExpressAd3 extends AdSource ,com.peldedex.adsdk.BaseAd{

    /**
     * 获取原生模版广告View
     *
     * @return 广告视图
     */
    View getNativeExpressView();

    /**
     * 是否有效
     *
     * @return 是否有效
     */
    boolean isValid();

    /**
     * 渲染广告
     */
    void render();

    /**
     * 广告的交互类型
     *
     * @return 交互类型
     */
    int getInteractionType();

    /**
     * 竞价ecpm
     *
     * @return ecpm
     */
    int getEcpm();

    /**
     * 销毁广告
     */
    void destroy();
}
