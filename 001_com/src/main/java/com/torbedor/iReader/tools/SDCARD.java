package com.torbedor.iReader.tools;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * External storage: its root and sizes in readable form.
 */
public class SDCARD {
    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getStorageDirectory() {
        return getStorageDir().getAbsolutePath();
    }

    /** 1536 -> "1.5 KB". */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
