package com.peldedex.adsdk.starmsgapi;

/**
 * 广告行为类型
 *
 */

public interface PeldedexAdActionType {
    /**
     * 未知动作
     */
    int ACTION_UNKNOWN = 0;

    /**
     * 浏览器访问
     */
    int ACTION_BROWSER = 1;

    /**
     * 下载
     */
    int ACTION_DOWNLOAD = 2;
}
