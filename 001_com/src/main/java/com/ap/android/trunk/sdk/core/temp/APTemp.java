/*
 * A module with no behaviour of its own: every lifecycle and config hook is empty, and its config
 * type is TempConfig's type key. Each registerLifecycleCallbacks call replaces the static instance
 * with a newly constructed module.
 */
package com.ap.android.trunk.sdk.core.temp;

import android.app.Activity;
import android.content.Context;

import com.ap.android.trunk.sdk.core.APFuncModule;

/**
 * 模块功能的核心类
 */
public class APTemp extends APFuncModule {

    private static final String TAG2 = "APTemp";

    private static APTemp instance;

    public static void registerLifecycleCallbacks(Context context) {
        if (instance != null) { // 释放本模块注册的引用
            instance = null;
        }

        instance = new APTemp(context);
    }

    public APTemp(Context context) {
        super(context, "", "", false);
    }

    @Override
    protected void activityOnPause(Activity activity) { // 生命周期 activity on pause

    }

    @Override
    protected void activityOnResume(Activity activity) { // 生命周期 activity on resume

    }

    @Override
    protected String getModuleConfigType() { // 模块配置类型
        // The same key TempConfig.loadLocalConfig uses to read the cached config file.
        return TempConfig.PARAMS_LOAD_CONFIG_TYPE;
    }

    @Override
    protected void stuffAfterConfigFetched() { // 配置文件请求之后的处理

    }

    @Override
    protected void stuffInConstructor() { // 构造函数内初始化内容
    }

}
