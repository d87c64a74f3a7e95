/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core;

public class SdkConstant {
    public static String getSdkVersion() {
        return "stand-in";
    }
}
