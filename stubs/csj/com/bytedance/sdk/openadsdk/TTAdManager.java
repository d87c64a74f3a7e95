/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public String getSDKVersion() {
        return "5.1.0.0";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
