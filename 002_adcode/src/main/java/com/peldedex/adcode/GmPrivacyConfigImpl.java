package com.peldedex.adcode;

import android.content.Context;
import android.location.Location;

import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.List;

public class GmPrivacyConfigImpl extends GMPrivacyConfig {
    public boolean isCanUseLocation() {
        return AdSdkUtils.canUseLocation();
    }


    public GMLocation getTTLocation() {
        Context context = AdSdkState.appContext;
        double[] locationResult = AdSdkUtils.getLocation();
        GMLocation gMLocation = null;
        if (locationResult.length == 2) {
            double lat = locationResult[0];
            double lng = locationResult[1];
            if (lat > 0.0d && lng > 0.0d) {
                gMLocation = new GMLocation(lat, lng);
            }
        }
        return gMLocation;
    }

    public String getMacAddress() {
        return AdSdkUtils.getMacAddress(AdSdkState.appContext);
    }

    public boolean isCanUseMacAddress() {
        return AdSdkUtils.canUseWifiState();
    }

    public boolean isCanUsePhoneState() {
        return AdSdkUtils.canUsePhoneState();
    }

    public String getDevImei() {
        return AdSdkUtils.getImei(AdSdkState.appContext);
    }

    public String getAndroidId() {
        return AdSdkUtils.getAndroidId(AdSdkState.appContext);
    }

    public boolean isCanUseAndroidId() {
        return AdSdkUtils.canUseAndroidId();
    }

    public String getDevOaid() {
        return AdSdkUtils.getOaidWithFallback(AdSdkState.appContext);
    }

    @Override
    public boolean isCanUseOaid() {
        try {
            return AdSdkUtils.canUseOaid();
        } catch (Throwable e) {
            return super.isCanUseOaid();
        }
    }

    public List<String> getAppList() {
        return AdSdkUtils.getInstalledPackages();
    }

    public boolean appList() {
        return AdSdkUtils.canReadInstalledPackages();
    }

    public boolean isLimitPersonalAds() {
        return AdSdkState.isLimitPersonalAds();
    }

    public boolean isCanUseWriteExternal() {
        return AdSdkUtils.canUseStoragePermission();
    }

    public boolean isCanUseWifiState() {
        return AdSdkUtils.canUseWifiState();
    }

    public Location getLocation() {
        Location location = null;
        try {
            Context context = AdSdkState.appContext;
            double[] locationResult = AdSdkUtils.getLocation();
            if (locationResult.length == 2) {
                double lat = locationResult[0];
                double lng = locationResult[1];
                if (lat > 0.0d && lng > 0.0d) {
                    Location loc = new Location("network");
                    loc.setLatitude(lat);
                    loc.setLongitude(lng);
                    location = loc;
                }
            }
        } catch (Throwable e) {
        }
        return location;
    }
}
