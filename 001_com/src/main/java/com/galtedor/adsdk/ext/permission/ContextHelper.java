package com.galtedor.adsdk.ext.permission;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;

/**
 * The context to use for system services: the one given, else the SDK's application context.
 */
public class ContextHelper {

    public static Context getContext(Context context) {
        return context != null ? context : GaltedorSDK.getInstance().getContext();
    }
}
