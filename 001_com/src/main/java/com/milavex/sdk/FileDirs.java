package com.milavex.sdk;

import android.content.Context;

/**
 * Where the SDK keeps its files: files/milavex of the app.
 */
public class FileDirs {
    public static String getBaseDir() {
        Context context = MilaVexSdk.getInstance().getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath() + "/milavex";
    }
}
