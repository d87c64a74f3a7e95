/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

public class ComplianceInfo {
    public String getAppName() { return "Stand-in App"; }
    public String getAppVersion() { return "1.0"; }
    public String getDeveloperName() { return "Stand-in Developer"; }
    public String getPermissionUrl() { return "about:blank"; }
    public String getPrivacyUrl() { return "about:blank"; }
    public String getFunctionDescUrl() { return "about:blank"; }
    public java.util.Map<String, String> getPermissionsMap() { return new java.util.HashMap<>(); }
}
