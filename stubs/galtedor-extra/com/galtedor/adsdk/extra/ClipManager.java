/* Stand-in for the ad SDK's clipboard module (com.galtedor.adsdk.extra, not in the project): only the members the
 * project calls. It writes nothing to the user's clipboard. */
package com.galtedor.adsdk.extra;

import android.content.Context;

public class ClipManager {

    public static void execute(Context context, ClipType type) {
    }
}
