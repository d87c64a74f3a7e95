package com.peldedex.adcode;

import android.content.Context;

public class SafeInstaller implements Installer {
    @Override
    public boolean install(Context context, String str, String str1) {
        try {
            return InstallHelper.install(context, str, str1);
        } catch (Throwable e) {
            return false;
        }
    }
}
