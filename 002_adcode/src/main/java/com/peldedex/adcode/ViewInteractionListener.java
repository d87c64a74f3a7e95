package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * 广告交互监听器
 *
 * <p>
 *   该接口定义了广告交互的回调方法，提供了广告绑定和点击事件的回调。
 * </p>
 */
public interface ViewInteractionListener {

    /**
     * 广告绑定回调
     *
     * @param adView 广告视图
     * @param clickViews 可点击视图列表
     */
    void onBound(BaseAdView adView, List<View> clickViews);

    /**
     * 广告点击回调
     */
    void onClick();

    /**
     * 关闭按钮点击回调
     */
    void onCloseClicked();
}
