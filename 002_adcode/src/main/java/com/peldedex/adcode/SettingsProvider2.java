package com.peldedex.adcode;

/**
 *  配置
 */

public interface SettingsProvider2 {
    /**
     * 获取广告配置
     * */
    AdConfig2 getSettings();
}
