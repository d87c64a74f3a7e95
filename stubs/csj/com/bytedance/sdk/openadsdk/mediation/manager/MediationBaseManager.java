/* Stand-in for the CSJ (Pangle) ad SDK's mediation manager: only the members the project calls. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();

    boolean isReady();

    void destroy();
}
