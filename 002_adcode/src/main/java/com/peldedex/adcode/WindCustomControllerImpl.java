package com.peldedex.adcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.sigmob.windad.WindCustomController;

import java.util.List;

public class WindCustomControllerImpl extends WindCustomController {
    public boolean isCanUseLocation() {
        return AdSdkUtils.canUseLocation();
    }

    public Location getLocation() {
        try {
            Context context = AdSdkState.appContext;
            double[] latLng = AdSdkUtils.getLocation();
            // Only a two-element array is read.
            if (latLng.length == 2) {
                double latitude = latLng[0];
                double longitude = latLng[1];
                // Both coordinates must be positive. Zero or negative values return null.
                if (latitude > 0 && longitude > 0) {
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    return location;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean isCanUsePhoneState() {
        return AdSdkUtils.canUsePhoneState();
    }

    public String getDevImei() {
        return AdSdkUtils.getImei(AdSdkState.appContext);
    }

    public boolean isCanUseOaid() {
        return AdSdkUtils.canUseOaid();
    }

    public String getDevOaid() {
        return AdSdkUtils.getOaidWithFallback(AdSdkState.appContext);
    }

    public boolean isCanUseAndroidId() {
        return AdSdkUtils.canUseAndroidId();
    }

    public String getAndroidId() {
        return AdSdkUtils.getAndroidId(AdSdkState.appContext);
    }

    public List<PackageInfo> getInstallPackageInfoList() {
        // No package list is ever supplied, whatever isCanUseAppList returns.
        return null;
    }

    public boolean isCanUseAppList() {
        return AdSdkUtils.canReadInstalledPackages();
    }
}
