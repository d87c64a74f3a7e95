/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad.model;

public class ComplianceInfo {
    public String getDeveloperName() { return ""; }
    public String getAppName() { return ""; }
    public String getAppVersion() { return ""; }
    public String getPrivacyUrl() { return ""; }
    public String getPermissionsUrl() { return ""; }
}
