package com.peldedex.adcode;

import android.content.Context;

public class SafeInstaller implements Installer {
    @Override
    public boolean install(Context context, String path, String packageName) {
        try {
            return ApkInstaller.installApkFile(context, new java.io.File(path));
        } catch (Throwable e) {
            return false;
        }
    }
}
