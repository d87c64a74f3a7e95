package com.peldedex.adcode;

/**
 * 广告信息提取
 */
public interface AdInfoProvider2 {
    /**
     * 获取广告类型
     * */
    public int getAdType();
    /**
     * 从哪里获取广告
     ***/
    public String getSdkName();

    /**
     * 获取最大数量
     */
    public int getMaxCount();
    /** The ad source's type (AdInfo.adType). */
    int getSourceType();
}
