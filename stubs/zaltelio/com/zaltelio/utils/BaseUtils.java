/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.utils;

import android.content.Context;

import com.torbedor.iReader.app.APP;

import java.io.File;

public class BaseUtils {
    public static Context getContext() {
        return APP.getAppContext();
    }

    public static File getExternalDir() {
        return getContext().getExternalFilesDir(null);
    }
}
