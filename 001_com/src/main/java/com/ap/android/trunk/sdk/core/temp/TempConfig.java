/*
 * Wraps a module config JSON object and its MD5, loaded from the local cache under the
 * "TempConfig" type key, and reads two settings from it. Each getter falls back to a default of 0
 * or false when the key is missing or malformed. It logs the exception and passes it to
 * CoreUtils.handleExceptions instead of throwing.
 */
package com.ap.android.trunk.sdk.core.temp;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * 模块配置文件
 */
@Keep
public class TempConfig extends AppConfig {

    /**
     * config类型
     */
    public static final String PARAMS_LOAD_CONFIG_TYPE = "TempConfig";

    public TempConfig(JSONObject configObj, String mConfigMd5) {
        super(configObj, mConfigMd5);
    }

    public TempConfig(AppConfig config) {
        // Reuses the JSON object and MD5 of a generic AppConfig, such as the one read from the
        // cache.
        super(config.getConfigObject(), config.getConfigMD5());
    }

    /**
     * 加载本地缓存文件, 初始化实例化
     *
     * @param context Context
     * @return {@link TempConfig}
     */
    public static TempConfig loadLocalConfig(Context context) {
        return new TempConfig(CoreUtils.getFileInfo(context, PARAMS_LOAD_CONFIG_TYPE));
    }

    public float getVIVOSmartTouchPercent() {
        float value = 0;

        try {
            // Going through toString accepts a number or a string value. For example, " 0.5 " is
            // trimmed and parsed to 0.5, while a missing key throws and leaves 0.
            value = Float.parseFloat(getConfigObject().get("vivo_smart_touch_percent").toString().trim());
        } catch (Exception e) {
            LogUtils.w(PARAMS_LOAD_CONFIG_TYPE, e.toString());
            CoreUtils.handleExceptions(e);
        }

        return value;
    }

    public boolean isVIVOSmartTouchOpen() {
        boolean isOpen = false;

        try {
            // Only exactly 1 means open; 0, 2 or a missing key all give false.
            isOpen = getConfigObject().getInt("vivo_smart_touch") == 1;
        } catch (Exception e) {
            LogUtils.w(PARAMS_LOAD_CONFIG_TYPE, e.toString());
            CoreUtils.handleExceptions(e);
        }

        return isOpen;
    }
}
