package com.peldedex.adsdk.ads.download;

/**
 * 应用下载弹窗回调接口
 */
@Deprecated
public interface DownloadAdConfirmCallBack {
    /**
     * 开始下载
     */
    void onConfirm();

    /**
     * 取消下载
     */
    void onCancel();
}
