package com.peldedex.adcode;

/**
 * The app whose install an own ad's download waits for (AdxFixController, AdConfigHolder2): on the
 * host's resume the install callback hears its package; one per process.
 */
public class InstallMonitor {
    public String targetPackage;

    public static class InstanceHolder {
        public static final InstallMonitor instance = new InstallMonitor();
    }
}
