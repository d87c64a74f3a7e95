package com.peldedex.adcode;

/** 内容页回调监听接口 */
public interface ContentPageCallback<T> extends AdCallback {

    /** 设置广告容器 */
    void setCallback(AdContainer<T> container);
}
