/*
 * Answers the ad SDK's privacy and device-data questions by forwarding each one to AdSdkUtils,
 * passing the shared application context held in AdSdkState where a value is read from the device.
 * The SDK reads this controller, so each answer is computed when a method is called rather than
 * stored. Location and the mediation config add their own filtering: they return null when their
 * conditions fail. The mediation part also wraps lookups so that a thrown error leads to the SDK's
 * default value instead of an exception.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the ad SDK's privacy answers by delegating each permission check and device identifier
 * to AdSdkUtils, reading the application context from AdSdkState.
 */
public class AdPrivacyController extends TTCustomController {
    /**
     * Reads AdSdkState.appContext on each call, so the result depends on that context having been
     * set before the SDK asks.
     */
    public String getAndroidId() {
        return AdSdkUtils.getAndroidId(AdSdkState.appContext);
    }

    public boolean isCanUseAndroidId() {
        return AdSdkUtils.canUseAndroidId();
    }

    public boolean isCanUseWriteExternal() {
        return AdSdkUtils.canUseStoragePermission();
    }

    public boolean alist() {
        return AdSdkUtils.canReadInstalledPackages();
    }

    public String getDevImei() {
        return AdSdkUtils.getImei(AdSdkState.appContext);
    }

    public String getDevOaid() {
        // The fallback behaviour lives in AdSdkUtils.getOaidWithFallback; this method only
        // supplies the context.
        return AdSdkUtils.getOaidWithFallback(AdSdkState.appContext);
    }

    public boolean isCanUsePhoneState() {
        return AdSdkUtils.canUsePhoneState();
    }

    public boolean isCanUseWifiState() {
        return AdSdkUtils.canUseWifiState();
    }

    public boolean isCanUseLocation() {
        return AdSdkUtils.canUseLocation();
    }

    public String getMacAddress() {
        return AdSdkUtils.getMacAddress(AdSdkState.appContext);
    }

    public boolean isCanUsePermissionRecordAudio() {
        return AdSdkUtils.canUsePermissionRecordAudio();
    }

    /**
     * A new map is built on each call, so the value reflects the current AdSdkUtils.isL1Allowed()
     * answer.
     */
    public Map<String, Object> userPrivacyConfig() {
        Map<String, Object> config = new HashMap<>();
        // The enabled value is the String "1" and the disabled value is the String "0", so readers
        // of this map see the same type for both states.
        config.put("motion_info", AdSdkUtils.isL1Allowed() ? "1" : "0");
        return config;
    }

    /**
     * Returns a provider only when AdSdkUtils.getLocation() gives exactly two values and both are
     * greater than zero. For example, {30.5, 114.3} yields a provider with those values, while {0,
     * 0}, {-33.9, 151.2} or an empty array yield null.
     */
    public LocationProvider getTTLocation() {
        Context context = AdSdkState.appContext;
        double[] coords = AdSdkUtils.getLocation();
        if (coords.length == 2) {
            final double latitude = coords[0];
            final double longitude = coords[1];
            if (latitude > 0 && longitude > 0) {
                return new LocationProvider() {
                    @Override
                    public double getLatitude() {
                        return latitude;
                    }

                    @Override
                    public double getLongitude() {
                        return longitude;
                    }
                };
            }
        }
        return null;
    }

    /**
     * Returns null when AdSdkInitializer3.useMediation is false or when building the config
     * throws.
     */
    public IMediationPrivacyConfig getMediationPrivacyConfig() {
        try {
            return AdSdkInitializer3.useMediation ? new MediationPrivacyConfig() {
                public boolean isLimitPersonalAds() {
                    return AdSdkState.isLimitPersonalAds();
                }

                // Uses the installed-package list only when it is non-null and non-empty. An empty
                // list, null or a thrown error falls back to the superclass default.
                public List<String> getCustomAppList() {
                    try {
                        List<String> apps = AdSdkUtils.getInstalledPackages();
                        if (apps != null && apps.size() > 0) {
                            return apps;
                        }
                    } catch (Throwable ignored) {
                    }
                    return super.getCustomAppList();
                }

                public boolean isCanUseOaid() {
                    return AdSdkUtils.canUseOaid();
                }

                // Wraps a non-empty IMEI in a one-element list. An empty or null IMEI, or a thrown
                // error, leaves the superclass default in place.
                public List<String> getCustomDevImeis() {
                    try {
                        String imei = AdSdkUtils.getImei(AdSdkState.appContext);
                        if (!TextUtils.isEmpty(imei)) {
                            List<String> list = new ArrayList<>();
                            list.add(imei);
                            return list;
                        }
                    } catch (Throwable ignored) {
                    }
                    return super.getCustomDevImeis();
                }
            } : null;
        } catch (Throwable ignored) {
        }
        return null;
    }
}
