package com.peldedex.adsdk.ads.download;

import android.app.Activity;

/**
 * Receives the scene bit and must answer through callBack, confirming or cancelling the download.
 */
@Deprecated
public interface DownloadAdConfirmListener {

    /**
     * @param activity 上下文
     * @param scene    请求场景
     *                 SCENES_AD_OR_NATIVE_LANDING_PAGE 由Splash, interaction type为INTERACTION_TYPE_BROWSER的banner或sdk中的原生信息流模板广告(MediaView广告)触发的下载行为
     *                 SCENES_WEB_LANDING_PAGE 网页中点击下载
     * @param url      下载地址链接
     * @param callBack 按钮回调接口
     */
    void onDownloadConfirm(Activity activity, int scene, String url,
                           DownloadAdConfirmCallBack callBack);
}
