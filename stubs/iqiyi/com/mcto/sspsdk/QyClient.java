/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import android.content.Context;

public class QyClient {
    private final String appId;

    QyClient(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public IQYNative createAdNative(Context context) {
        return new IQYNative(context);
    }
}
