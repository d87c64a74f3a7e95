/* Stand-in for the CSJ (Pangle) ad SDK's mediation eCPM info: only the members the project calls. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getEcpm();
}
