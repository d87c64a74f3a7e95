/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import java.util.Collections;
import java.util.Map;

/** The compliance facts of a download ad; the stand-in's ads open a page, so all are empty. */
public class GMNativeAdAppInfo {
    public String getAppName() { return ""; }
    public long getPackageSizeBytes() { return 0; }
    public String getVersionName() { return ""; }
    public String getAuthorName() { return ""; }
    public String getPermissionsUrl() { return ""; }
    public Map<String, String> getPermissionsMap() { return Collections.emptyMap(); }
    public String getPrivacyAgreement() { return ""; }
    public String getFunctionDescUrl() { return ""; }
}
