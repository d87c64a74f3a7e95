/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api;

/** The price of the ad that was shown. */
public class GMAdEcpmInfo {
    private final String preEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
