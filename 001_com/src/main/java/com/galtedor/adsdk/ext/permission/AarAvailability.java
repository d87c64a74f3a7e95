/*
 * Reports which optional ad SDK libraries are on the classpath, and their versions. Each has*
 * check loads a class by name and turns any Throwable, including a missing class, into false. Each
 * version getter that calls a library returns an empty string when the call throws, for example
 * with NoClassDefFoundError when the library is absent. getCsjVersion and getAqyVersion return
 * fixed strings without touching any library.
 */
package com.galtedor.adsdk.ext.permission;

import com.alimm.tanx.ui.TanxSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.status.SDKStatus;

public class AarAvailability {

    /**
     * Returns a constant without checking whether the library is present. AdUtil2 puts the same
     * string under its csj key.
     */
    public static String getCsjVersion() {
        return "7.1.3.2";
    }

    public static String getGdtVersion() {
        try {
            return SDKStatus.getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getJdVersion() {
        try {
            return JADYunSdk.getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getKsVersion() {
        try {
            return KsAdSDK.getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Fixed string with no presence check. AdUtil2 reads it for the aqy key only after hasAqySdk
     * returns true.
     */
    public static String getAqyVersion() {
        return "1.17.207";
    }

    /**
     * Reads the version through the SDK manager instance. AdUtil2 reads the tanx version from
     * SdkConstant instead.
     */
    public static String getTanxVersion() {
        try {
            return TanxSdk.getSDKManager().getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Class.forName also runs the class's static initializer, so an error thrown there also gives
     * false, not just a missing class.
     */
    public static boolean hasBaiduSdk() {
        try {
            Class.forName("com.baidu.mobads.sdk.api.AdSettings");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasGdtSdk() {
        try {
            Class.forName("com.qq.e.comm.managers.status.SDKStatus");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasAqySdk() {
        try {
            Class.forName("com.mcto.sspsdk.QySdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasJdSdk() {
        try {
            Class.forName("com.jd.ad.sdk.bl.initsdk.JADYunSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasKsSdk() {
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasTanxSdk() {
        try {
            Class.forName("com.alimm.tanx.ui.TanxSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasCsjSdk() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
