package com.peldedex.adcode;

import android.content.Context;

/**
 * Installs a downloaded apk (SafeInstaller): the file's path and the package it holds; false when it could not start.
 */
public interface Installer {
    boolean install(Context context, String path, String packageName);
}
