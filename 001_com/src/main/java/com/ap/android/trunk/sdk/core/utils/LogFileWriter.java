package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to files/aplog/ap_log.txt of the app, for reading back when debugging.
 */
public class LogFileWriter {
    public static final String LOG_FILE = "aplog/ap_log.txt";

    public static synchronized void write(String tag, String msg) {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), LOG_FILE);
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " [" + tag + "] " + msg + "\n");
        } catch (Exception e) {
            // a log line that cannot be saved is dropped
        }
    }
}
