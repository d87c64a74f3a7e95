package com.peldedex.adcode;

/**
 * 原生广告数据接口
 *
 * <p>
 *   原生广告数据接口定义了获取原生广告数据的方法，用于获取原生广告的各种属性信息。
 * </p>
 */
public interface NativeAdData {

    /**
     * 获取广告标题
     *
     * @return 广告标题文本
     */
    String getTitle();

    /**
     * 获取CardData类对象
     *
     * @return CardData类型的实例
     */
    CardData getCardData();

    /**
     * 获取按钮文本
     *
     * @return 按钮文本
     */
    String getButtonText();

    /**
     * 获取应用下载状态
     *
     * @return 应用下载状态码
     */
    int getDownloadStatus();

    /**
     * 获取广告物料为视频时候的视频总时长
     *
     * @return 视频总时长
     */
    long getVideoDuration();
}
