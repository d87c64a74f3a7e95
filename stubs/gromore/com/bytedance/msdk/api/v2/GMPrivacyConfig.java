/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2;

import android.location.Location;

import java.util.List;

/** What the host lets the SDK read; the defaults allow nothing. */
public abstract class GMPrivacyConfig {
    public boolean isCanUseLocation() {
        return false;
    }

    public GMLocation getTTLocation() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUseMacAddress() {
        return false;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseOaid() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean appList() {
        return false;
    }

    public List<String> getAppList() {
        return null;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }
}
