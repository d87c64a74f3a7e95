/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdk {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
