/*
 * Static pass-through that gives bridge callers the SDK core's context, app id and channel id,
 * each returned unchanged from the core APCore.
 */
package com.ap.android.trunk.core.bridge;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class APCore {

    public static Context getContext() {
        return com.ap.android.trunk.sdk.core.APCore.getContext();
    }

    public static Object getAppID() {
        return com.ap.android.trunk.sdk.core.APCore.getAppId();
    }

    public static Object getChannelID() {
        return com.ap.android.trunk.sdk.core.APCore.getChannelId();
    }
}
