package com.galtedor.adsdk.comm;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;

/**
 * The application context of a context, else the SDK's.
 */
public class ContextUtils2 {

    public static Context getApplicationContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return context != null ? context : GaltedorSDK.getInstance().getContext();
    }
}
