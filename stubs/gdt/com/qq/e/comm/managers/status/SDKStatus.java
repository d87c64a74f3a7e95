/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() {
        return "1.2.4.0";
    }
}
