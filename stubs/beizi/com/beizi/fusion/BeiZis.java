/* Stand-in for the BeiZi ad SDK (com.beizi.fusion): only what the AnyThink splash adapter uses. Loads answer on the
   main thread: an empty ad unit id fails with code 1, any other gets an ad of eCPM 100 (fen). */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
