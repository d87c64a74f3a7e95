/*
 * Fetches the system's default user agent as a Runnable. When the result is non-empty and differs
 * from the value held in DeviceInfo3.simOperator, it replaces that value and is saved under the
 * key "kuat" through AdUtils. Any failure is swallowed, so running it never throws.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * User-Agent 读取加载器
 *
 */
public class UserAgentLoader implements Runnable {

    public final Context context;

    public UserAgentLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Context context = this.context;
            UserAgentHelper.initWebViewSuffix(context);
            String userAgent;
            // WebSettings.getDefaultUserAgent exists only from API 17, so older devices fall back
            // to the http_agent system property.
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                userAgent = System.getProperty("http_agent");
            }
            if (!TextUtils.isEmpty(userAgent) && !TextUtils.equals(
                    userAgent, DeviceInfo3.simOperator)) {
                DeviceInfo3.simOperator = userAgent;
                //缓存 UA
                AdUtils.putString(this.context, "kuat", userAgent);
            }
        } catch (Throwable ignored) {
        }
    }
}
