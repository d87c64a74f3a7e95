/*
 * Returns the JSON config object held by the extra config holder singleton for the given context,
 * without changing it here.
 */
package com.ap.android.trunk.extra.core.bridge;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.extra.ExtraConfigHolder;

import org.json.JSONObject;

@Keep
public class ExtraConfigBridge {

    public static JSONObject getTickData(Context context) {
        return ExtraConfigHolder.getInstance(context).getConfigObject();
    }
}
