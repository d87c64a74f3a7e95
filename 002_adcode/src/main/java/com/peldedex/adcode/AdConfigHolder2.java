/*
 * Shared holder, created on first use of InstanceHolder, that links the single InstallMonitor
 * instance with an ad config entry.
 */
package com.peldedex.adcode;

public class AdConfigHolder2 {

    public InstallMonitor deviceInfo;
    public AdConfigEntry adConfig;

    public static class InstanceHolder {
        public static AdConfigHolder2 instance=new AdConfigHolder2();
    }

    public AdConfigHolder2() {
        deviceInfo=InstallMonitor.InstanceHolder.instance;
    }

}
