/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

public class QySdk {
    public static QyClient init(android.content.Context context, String appId) {
        return appId == null || appId.isEmpty() ? null : new QyClient(appId);
    }
}
