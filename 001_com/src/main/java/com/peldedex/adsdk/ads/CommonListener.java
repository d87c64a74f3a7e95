package com.peldedex.adsdk.ads;

/**
 * Shared error callback for the load listeners below; code and subCode are passed through as
 * given.
 */
@Deprecated
public  interface CommonListener {
    /**
     * 广告加载失败错误回调
     *
     * @param code 错误码
     * @param subCode 错误子码
     * @param message 错误信息
     */
    void onError(int code, int subCode, String message);
}
