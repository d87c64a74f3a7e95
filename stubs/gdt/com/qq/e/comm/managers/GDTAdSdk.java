/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls; start reports success. */
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.Map;

public class GDTAdSdk {
    public static String appId;
    private static final GDTAdManager MANAGER = new GDTAdManager();

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static class GDTAdManager {
        public String getBuyerId(Map<String, Object> extra) {
            return appId == null ? null : "buyer-" + appId;
        }

        public String getSDKInfo(String posId) {
            return appId == null ? null : "sdk-" + posId;
        }
    }

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId != null) listener.onStartSuccess();
        else listener.onStartFailed(new IllegalStateException("not initialized"));
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
