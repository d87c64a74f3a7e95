package com.peldedex.adcode;

/**
 * 广告容器请求回调
 *
 * <p>
 *   该接口定义了广告数据请求成功时的回调方法，继承自AdCallback接口。
 * </p>
 */
public interface RequestCallback extends AdCallback {

    /**
     * 广告容器回调
     *
     * @param container 广告容器
     */
    void onAdContainer(AdContainer container);
}
