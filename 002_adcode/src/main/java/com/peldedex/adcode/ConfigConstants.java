/*
 * Exposes a key copied from EncodedKeys. When this interface is initialized, checkKeys reads two
 * ParamKeyY keys.
 */
package com.peldedex.adcode;

/**
 * 配置常量接口
 */
public interface ConfigConstants {

    String configKey = EncodedKeys.configKey;

    static boolean keysChecked = checkKeys();

    // 读取参数以触发其类的初始化
    static boolean checkKeys() {
        String primaryKey = ParamKeyY.primaryKey;
        String secondaryKey = ParamKeyY.secondaryKey;
        return true;
    }
}
