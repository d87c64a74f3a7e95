package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.ad.IAdView;

/**
 * The proxy of the ad module; the ad plugin provides it through ProxyFactory.
 */
public abstract class AdProxy extends Proxy {

    /** The plugin's ad view for the position over the activity; a plugin without views has none (null). */
    public IAdView getAdView(Activity activity, Handler handler, String position) {
        return null;
    }

    /** The plugin's ad view for the position, when the context is an activity; none otherwise. */
    public IAdView getAdView(android.content.Context context, String position) {
        return context instanceof Activity ? getAdView((Activity) context, null, position) : null;
    }
}
