/*
 * Resolves the device user agent and caches it in DeviceInfo3.simOperator, backed by the "kuat"
 * preference key. A call made while the field is empty first uses the stored string, if there is
 * one, and starts a UserAgentLoader on the cached pool. With nothing stored, it reads the WebView
 * default agent (or the http_agent property before API 17) and saves it. Once the field is set,
 * later calls return it directly. Failures are swallowed and leave the field as it was.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView用户代理提供器
 */
public class UserAgentHelper {
    public static boolean suffixApplied = false;


    /**
     * 获取用户代理字符串
     *
     * @param ctx 应用上下文实例
     * @return 用户代理字符串
     */
    public static String getUserAgent(Context ctx) {
        try {
            if (TextUtils.isEmpty(DeviceInfo3.simOperator)) {
                String cached_ua = AdUtils.getString(ctx, "kuat");
                if (!TextUtils.isEmpty(cached_ua)) {
                    DeviceInfo3.simOperator = cached_ua;
                    Runnable loadTask = new UserAgentLoader(ctx);
                    ThreadPools.getCachedPool().execute(loadTask);
                } else {
                    initWebViewSuffix(ctx);
                    String usr_agent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        usr_agent = WebSettings.getDefaultUserAgent(ctx);
                    } else {
                        usr_agent = System.getProperty("http_agent");
                    }
                    // Only a non-empty agent that differs from the current field is cached and
                    // saved.
                    if (!TextUtils.isEmpty(usr_agent) && !TextUtils.equals(usr_agent, DeviceInfo3.simOperator)) {
                        DeviceInfo3.simOperator = usr_agent;
                        AdUtils.putString(ctx, "kuat", usr_agent);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return DeviceInfo3.simOperator;
    }


    public static void initWebViewSuffix(Context context) {
        try {
            // From API 28, WebView needs a separate data directory in each process. A secondary
            // process therefore gets its process name as the suffix, while the main package
            // process keeps the default. The flag is set only after success, which skips any later
            // calls.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
            if (suffixApplied) return;
            String cur_process = AdSdkUtils.getProcessName(context);
            if (!AdSdkUtils.getPackageName(context).equals(cur_process)) {
                WebView.setDataDirectorySuffix(cur_process);
            }
            suffixApplied = true;
        } catch (Throwable e) {}
    }
}
