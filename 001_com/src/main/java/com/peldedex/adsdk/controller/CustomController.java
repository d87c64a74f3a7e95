package com.peldedex.adsdk.controller;

import android.location.Location;

import java.util.List;

/**
 * The app's privacy choices: what the SDK may read itself, and the values the app hands over where it may not.
 * Everything is allowed and nothing handed over unless the app overrides it.
 */
public abstract class CustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public String getOaid() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseIp() {
        return true;
    }

    public String getIp() {
        return null;
    }

    public boolean isCanReadInstalledPackages() {
        return true;
    }

    public List<String> getInstalledPackages() {
        return null;
    }

    public boolean isCanUseNetworkState() {
        return true;
    }

    public boolean isCanUseStoragePermission() {
        return true;
    }

    public boolean isCanUseSensorManager() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }
}
