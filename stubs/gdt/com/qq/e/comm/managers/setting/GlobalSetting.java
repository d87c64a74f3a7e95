/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls; it keeps what it is given. */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static int personalizedState;
    public static boolean enableCollectAppInstallStatus;
    public static boolean agreeReadDeviceId;
    public static boolean agreeReadAndroidId;
    public static Map<String, String> extraUserData;
    public static Map<String, Boolean> privacyInfo;
    public static Map<String, Boolean> convOptimizeInfo;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static void setAgreeReadDeviceId(boolean agree) {
        agreeReadDeviceId = agree;
    }

    public static void setAgreeReadAndroidId(boolean agree) {
        agreeReadAndroidId = agree;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo = info;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }
}
