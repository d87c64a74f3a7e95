/*
 * Two helpers for ad requests: one clamps the requested ad count, and one builds a map from short
 * SDK keys to the version strings of libraries that are present. Each library is checked through
 * AarAvailability and queried inside its own try block. A library that throws therefore drops only
 * its own key, and the rest of the map is still built.
 */
package com.galtedor.adsdk.ext.permission;

import com.alimm.tanx.core.SdkConstant;
import com.baidu.mobads.sdk.api.AdSettings;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.HashMap;

public class AdUtil2 {

    /**
     * Clamps the configured count into the range 1 to 3, and a null config gives 1. For example, 5
     * becomes 3, 0 and -2 become 1, and 2 stays 2.
     */
    public static int getAdCount(AdConfig adConfig) {
        int ret = 1;
        if (adConfig != null) {
            ret = adConfig.getAdCount();
            ret = ret > 3 ? 3 : ret;
            ret = ret < 1 ? 1 : ret;
        }
        return ret;
    }

    public static HashMap<String, String> getSdkVersions() {
        // A new map on every call, with keys gdt, jd, ks, tanx, csj, bd and aqy. An absent library
        // has no key at all, rather than an empty value.
        HashMap<String, String> ret = new HashMap<String, String>();
        try {
            if (AarAvailability.hasGdtSdk()) {
                ret.put("gdt", SDKStatus.getSDKVersion());
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasJdSdk()) {
                ret.put("jd", JADYunSdk.getSDKVersion());
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasKsSdk()) {
                ret.put("ks", KsAdSDK.getSDKVersion());
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasTanxSdk()) {
                ret.put("tanx", SdkConstant.getSdkVersion());
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasCsjSdk()) {
                // The csj and aqy values are fixed strings, not read from the libraries.
                ret.put("csj", "7.1.3.2");
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasBaiduSdk()) {
                ret.put("bd", AdSettings.getSDKVersion());
            }
        } catch (Throwable e) {
        }
        try {
            if (AarAvailability.hasAqySdk()) {
                ret.put("aqy", AarAvailability.getAqyVersion());
            }
        } catch (Throwable e) {
        }

        return ret;
    }


}
