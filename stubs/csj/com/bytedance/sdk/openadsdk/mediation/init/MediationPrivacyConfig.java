/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

/** Defaults: no app list and no IMEIs given to mediation. */
public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    public List<String> getCustomAppList() {
        return null;
    }

    public List<String> getCustomDevImeis() {
        return null;
    }
}
