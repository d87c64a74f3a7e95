package com.peldedex.adsdk.starmsgapi;

/**
 * 广告供应商定义
 *
*/
public interface PeldedexVendor {
    /**
     * UNKNOWN 默认
     */
    int VENDOR_UNKNOWN = 0;
    /**
     * ADX
     */
    int VENDOR_ADX = 1;

    /**
     * 广点通
     */
    int VENDOR_GDT = 2;
    /**
     * 穿山甲
     */
    int VENDOR_CSJ = 3;
    /**
     * 快手
     */
    int VENDOR_KS = 4;

    /**
     * 百度
     */
    int VENDOR_BAIDU = 5;

    /**
     * 京东
     */
    int VENDOR_JD = 6;

    /**
     * 华为
     */
    int VENDOR_HUAWEI = 7;

    /**
     * YKY
     */
    int VENDOR_YKY = 8;

    /**
     * GM
     */
    int VENDOR_GM = 9;

    /**
     * IQY
     */
    int VENDOR_IQY = 10;

    /**
     * SIG
     */
    int VENDOR_SIG = 11;
}
