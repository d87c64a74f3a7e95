/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload.i.g;

/** Log settings of the downloader. */
public class b {
    public static volatile int logLevel = android.util.Log.WARN;

    public static void b(int level) {
        logLevel = level;
    }
}
