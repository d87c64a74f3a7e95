package com.peldedex.adcode;

import android.content.Context;

public class SafeInstaller implements Installer {
    @Override
    public boolean install(Context context, String str, String str1) {
        try {
            return ApkInstaller.installApkFile(context, new java.io.File(str));
        } catch (Throwable e) {
            return false;
        }
    }
}
