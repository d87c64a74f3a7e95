/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.content.Context;

public class Octopus {
    private static String appId;

    public static void init(Context context, String appId) {
        Octopus.appId = appId;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
