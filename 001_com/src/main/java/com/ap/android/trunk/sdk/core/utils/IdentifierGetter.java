package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * Resources of the SDK looked up by name in the host app (the SDK ships no R of its own); 0 when
 * the app has no such resource.
 */
public class IdentifierGetter {
    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
