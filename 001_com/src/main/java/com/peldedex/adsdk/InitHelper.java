package com.peldedex.adsdk;

import android.content.Context;

import com.peldedex.adsdk.proto.Initializer;

/**
 * Finds the implementation plugin of the SDK and makes its Initializer.
 */
public class InitHelper {
    /** The plugin's entry, which implements {@link Initializer}. */
    public static final String PLUGIN_INITIALIZER = "com.peldedex.adcode.SdkInitializer";

    public final Context context;

    public InitHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Null when the plugin is not there or cannot be made. */
    public Initializer createInitializer() {
        try {
            Class<?> clazz = Class.forName(PLUGIN_INITIALIZER);
            return (Initializer) clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
