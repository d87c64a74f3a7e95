package com.ap.android.trunk.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * Downloads a small file (an image, a mark) into a folder; the file is named by the md5 of the
 * url, and a file already there is handed back without downloading.
 */
public class SmallFileLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(final String url, final String dir, final SmallFileLoadListener callback) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(dir, CryptoUtils.md5(url));
                String error = null;
                if (!target.exists()) {
                    File temp = new File(dir, target.getName() + ".tmp");
                    HttpURLConnection conn = null;
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        target.getParentFile().mkdirs();
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        in = conn.getInputStream();
                        out = new FileOutputStream(temp);
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        out.close();
                        in.close();
                        conn.disconnect();
                        if (!temp.renameTo(target)) error = "can not save " + target;
                    } catch (Exception e) {
                        closeQuietly(out);
                        closeQuietly(in);
                        if (conn != null) conn.disconnect();
                        temp.delete();
                        error = e.toString();
                    }
                }
                final String reason = error;
                final File file = target;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (reason == null) callback.success(file);
                        else callback.failed(reason);
                    }
                });
            }
        });
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
