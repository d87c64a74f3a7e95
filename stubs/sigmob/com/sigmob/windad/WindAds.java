/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad;

import android.content.Context;

/** The SDK's start: keeps the app's options and its privacy controller. */
public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    public WindAdOptions options;
    public WindCustomController controller;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options, WindCustomController controller) {
        this.options = options;
        this.controller = controller;
        return options != null && options.appId != null && !options.appId.isEmpty();
    }
}
